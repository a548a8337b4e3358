package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.customview.DoughnutProgress;
import manager.lhy.com.filemanager.view.customview.LoadingView;

/**
 * Binds every view of BoostActivity and routes its three click targets to onViewClicked. unbind
 * must be called at most once.
 */
public class BoostActivity_ViewBinding implements Unbinder {
  private BoostActivity target;

  private View btAbBoostView;

  private View btAbIgoreistView;

  private View viewLoadviewView;

  @UiThread
  public BoostActivity_ViewBinding(final BoostActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view so the same instance is cast to its field and
    // kept for removing its listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llAbTop = Utils.findRequiredViewAsType(source, R.id.ll_ab_top, "field 'llAbTop'", LinearLayout.class);
    target.tvAbAllsize = Utils.findRequiredViewAsType(source, R.id.tv_ab_allsize, "field 'tvAbAllsize'", TextView.class);
    target.lvAb = Utils.findRequiredViewAsType(source, R.id.lv_cdlp, "field 'lvAb'", ListView.class);
    target.viewRoateProgress = Utils.findRequiredViewAsType(source, R.id.view_roate_progress, "field 'viewRoateProgress'", DoughnutProgress.class);
    view = Utils.findRequiredView(source, R.id.bt_ab_boost, "field 'btAbBoost' and method 'onViewClicked'");
    target.btAbBoost = Utils.castView(view, R.id.bt_ab_boost, "field 'btAbBoost'", Button.class);
    btAbBoostView = view;
    // A DebouncingOnClickListener ignores rapid repeat taps, so a double tap cannot start
    // BoostAnimActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAbDes = Utils.findRequiredViewAsType(source, R.id.tv_ab_des, "field 'tvAbDes'", TextView.class);
    target.tvAbDesCurrentnumber = Utils.findRequiredViewAsType(source, R.id.tv_ab_des_currentnumber, "field 'tvAbDesCurrentnumber'", TextView.class);
    target.tvAbDesCurrentdes = Utils.findRequiredViewAsType(source, R.id.tv_ab_des_currentdes, "field 'tvAbDesCurrentdes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_ab_igoreist, "field 'btAbIgoreist' and method 'onViewClicked'");
    target.btAbIgoreist = Utils.castView(view, R.id.bt_ab_igoreist, "field 'btAbIgoreist'", ImageView.class);
    btAbIgoreistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llAbListviewdata = Utils.findRequiredViewAsType(source, R.id.ll_ab_listviewdata, "field 'llAbListviewdata'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.view_loadview, "field 'viewLoadview' and method 'onViewClicked'");
    target.viewLoadview = Utils.castView(view, R.id.view_loadview, "field 'viewLoadview'", LoadingView.class);
    viewLoadviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoostActivity target = this.target;
    // Clearing target on the first call makes a second unbind throw instead of silently running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.llAbTop = null;
    target.tvAbAllsize = null;
    target.lvAb = null;
    target.viewRoateProgress = null;
    target.btAbBoost = null;
    target.tvAbDes = null;
    target.tvAbDesCurrentnumber = null;
    target.tvAbDesCurrentdes = null;
    target.btAbIgoreist = null;
    target.llAbListviewdata = null;
    target.viewLoadview = null;

    // Removing the listeners drops their references to the activity held through the anonymous
    // classes.
    btAbBoostView.setOnClickListener(null);
    btAbBoostView = null;
    btAbIgoreistView.setOnClickListener(null);
    btAbIgoreistView = null;
    viewLoadviewView.setOnClickListener(null);
    viewLoadviewView = null;
  }
}

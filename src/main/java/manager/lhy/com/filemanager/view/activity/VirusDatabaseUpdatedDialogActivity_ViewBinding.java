/*
 * Binds VirusDatabaseUpdatedDialogActivity to its layout: it finds six required views, assigns
 * them to the activity's fields, and attaches click listeners to the OK and close views that
 * forward to onViewClicked. It keeps those two views in its own fields so that unbind can detach
 * their listeners after clearing the activity's fields. unbind works only once.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class VirusDatabaseUpdatedDialogActivity_ViewBinding implements Unbinder {
  private VirusDatabaseUpdatedDialogActivity target;

  /**
   * Kept so unbind can remove the listener even after target.tvOkBtn has been cleared.
   */
  private View okBtnView;

  private View closeView;

  /**
   * target is final so the anonymous listeners can capture it.
   */
  @UiThread
  public VirusDatabaseUpdatedDialogActivity_ViewBinding(final VirusDatabaseUpdatedDialogActivity target,
      View source) {
    this.target = target;

    View view;
    target.ivBoostHeader = Utils.findRequiredViewAsType(source, R.id.iv_boost_header, "field 'ivBoostHeader'", ImageView.class);
    target.tvVirusDatabase = Utils.findRequiredViewAsType(source, R.id.tv_virus_database, "field 'tvVirusDatabase'", TextView.class);
    target.llMiddleText = Utils.findRequiredViewAsType(source, R.id.ll_middle_text, "field 'llMiddleText'", LinearLayout.class);
    // This lookup is done once and the result reused: it is cast into the field, saved in
    // okBtnView and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_ok_btn, "field 'tvOkBtn' and method 'onViewClicked'");
    target.tvOkBtn = Utils.castView(view, R.id.tv_ok_btn, "field 'tvOkBtn'", TextView.class);
    okBtnView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlRootLayout = Utils.findRequiredViewAsType(source, R.id.rl_root_layout, "field 'rlRootLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VirusDatabaseUpdatedDialogActivity target = this.target;
    // Repeat calls throw, which also stops setOnClickListener from being called on the
    // already-cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBoostHeader = null;
    target.tvVirusDatabase = null;
    target.llMiddleText = null;
    target.tvOkBtn = null;
    target.ivClose = null;
    target.rlRootLayout = null;

    // Removing the listeners drops their references to the activity, then the saved views are
    // released.
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

/*
 * Connects MD5ResultActivity's annotated view fields to the views in source, and sends clicks on
 * three of them to onViewClicked. The three clickable views are kept in fields so unbind can
 * remove their listeners. unbind then clears every field it set.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class MD5ResultActivity_ViewBinding implements Unbinder {
  private MD5ResultActivity target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View ivAddView;
  private View textViewView;
  private View uninstallView;

  @UiThread
  public MD5ResultActivity_ViewBinding(final MD5ResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The message names both the field and the click
    // method that need the view.
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'mIvAdd' and method 'onViewClicked'");
    target.mIvAdd = Utils.castView(view, R.id.iv_add, "field 'mIvAdd'", ImageView.class);
    ivAddView = view;
    // Clicks go through ButterKnife's debouncing listener before reaching onViewClicked, so rapid
    // repeat taps are debounced.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView, "field 'mTextView' and method 'onViewClicked'");
    target.mTextView = Utils.castView(view, R.id.textView, "field 'mTextView'", TextView.class);
    textViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in one step.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mLv'", ListView.class);
    target.mTvSafe = Utils.findRequiredViewAsType(source, R.id.tv_safe, "field 'mTvSafe'", TextView.class);
    target.mNativeLayout = Utils.findRequiredViewAsType(source, R.id.native_layout, "field 'mNativeLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_uninstall, "field 'mBtnUninstall' and method 'onViewClicked'");
    target.mBtnUninstall = Utils.castView(view, R.id.btn_uninstall, "field 'mBtnUninstall'", Button.class);
    uninstallView = view;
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
    MD5ResultActivity target = this.target;
    // A second unbind call throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAdd = null;
    target.mTextView = null;
    target.mToolbar = null;
    target.mIvIcon = null;
    target.mTvName = null;
    target.mLv = null;
    target.mTvSafe = null;
    target.mNativeLayout = null;
    target.mBtnUninstall = null;

    // Removing the listeners stops these views from keeping a reference to the activity after
    // unbind.
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    textViewView.setOnClickListener(null);
    textViewView = null;
    uninstallView.setOnClickListener(null);
    uninstallView = null;
  }
}

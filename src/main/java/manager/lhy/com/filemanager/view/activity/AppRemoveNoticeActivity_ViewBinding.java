package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

/**
 * Binds every view of AppRemoveNoticeActivity and wires both click targets to onViewClicked.
 * unbind must run at most once.
 */
public class AppRemoveNoticeActivity_ViewBinding implements Unbinder {
  private AppRemoveNoticeActivity target;

  private View btnCleanNowView;

  private View ivCloseView;

  @UiThread
  public AppRemoveNoticeActivity_ViewBinding(final AppRemoveNoticeActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view so it can be cast to its field type and also
    // kept for removing its listener later.
    View view;
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    target.mTvUninstallInfo = Utils.findRequiredViewAsType(source, R.id.tv_uninstall_info, "field 'mTvUninstallInfo'", TextView.class);
    target.mViewOrangeSmall = Utils.findRequiredView(source, R.id.view_orange_small, "field 'mViewOrangeSmall'");
    target.mTvAdJunk = Utils.findRequiredViewAsType(source, R.id.tv_ad_junk, "field 'mTvAdJunk'", TextView.class);
    target.mRlAdJunk = Utils.findRequiredViewAsType(source, R.id.rl_ad_junk, "field 'mRlAdJunk'", RelativeLayout.class);
    target.mViewRedSmall = Utils.findRequiredView(source, R.id.view_red_small, "field 'mViewRedSmall'");
    target.mTvAppCache = Utils.findRequiredViewAsType(source, R.id.tv_app_cache, "field 'mTvAppCache'", TextView.class);
    target.mRlAppCache = Utils.findRequiredViewAsType(source, R.id.rl_app_cache, "field 'mRlAppCache'", RelativeLayout.class);
    target.mViewGreenSmall = Utils.findRequiredView(source, R.id.view_green_small, "field 'mViewGreenSmall'");
    target.mTvOtherJunk = Utils.findRequiredViewAsType(source, R.id.tv_other_junk, "field 'mTvOtherJunk'", TextView.class);
    target.mRlOtherJunk = Utils.findRequiredViewAsType(source, R.id.rl_other_junk, "field 'mRlOtherJunk'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_clean_now, "field 'mBtnCleanNow' and method 'onViewClicked'");
    target.mBtnCleanNow = Utils.castView(view, R.id.btn_clean_now, "field 'mBtnCleanNow'", Button.class);
    btnCleanNowView = view;
    // A DebouncingOnClickListener drops taps that arrive too close together, so a double tap
    // cannot start the activities twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mActivityDeleteApp = Utils.findRequiredViewAsType(source, R.id.activity_delete_app, "field 'mActivityDeleteApp'", LinearLayout.class);
    target.fl_ad = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'fl_ad'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppRemoveNoticeActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call and the listener views
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlTop = null;
    target.mTvUninstallInfo = null;
    target.mViewOrangeSmall = null;
    target.mTvAdJunk = null;
    target.mRlAdJunk = null;
    target.mViewRedSmall = null;
    target.mTvAppCache = null;
    target.mRlAppCache = null;
    target.mViewGreenSmall = null;
    target.mTvOtherJunk = null;
    target.mRlOtherJunk = null;
    target.mBtnCleanNow = null;
    target.mIvClose = null;
    target.mActivityDeleteApp = null;
    target.fl_ad = null;

    // Listeners are removed explicitly so the views no longer hold the anonymous listener that
    // refers to the activity.
    btnCleanNowView.setOnClickListener(null);
    btnCleanNowView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}

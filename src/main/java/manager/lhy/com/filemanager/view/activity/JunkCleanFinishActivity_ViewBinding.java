/*
 * Connects JunkCleanFinishActivity's annotated fields to views in the inflated layout, and wires
 * the back button's click to onViewClicked. The constructor looks up each required view by id and
 * casts it to the field's type. unbind nulls every field and detaches the click listener, and it
 * may run only once per binding.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.customview.CheckView;

public class JunkCleanFinishActivity_ViewBinding implements Unbinder {
  private JunkCleanFinishActivity target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View backView;

  @UiThread
  public JunkCleanFinishActivity_ViewBinding(final JunkCleanFinishActivity target, View source) {
    this.target = target;

    View view;
    target.mCvCheck = Utils.findRequiredViewAsType(source, R.id.cv_check, "field 'mCvCheck'", CheckView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap on back calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mFlAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'mFlAd'", FrameLayout.class);
    target.mRlRootLayout = Utils.findRequiredViewAsType(source, R.id.rl_root_layout, "field 'mRlRootLayout'", RelativeLayout.class);
    target.mTvNoTrash = Utils.findRequiredViewAsType(source, R.id.tv_no_trash, "field 'mTvNoTrash'", TextView.class);
    target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", RelativeLayout.class);
    target.recommand_layout = Utils.findRequiredViewAsType(source, R.id.recommend_layout, "field 'recommand_layout'", RelativeLayout.class);
    target.recommend_iv = Utils.findRequiredViewAsType(source, R.id.recommend_iv, "field 'recommend_iv'", ImageView.class);
    target.recommend_tv1 = Utils.findRequiredViewAsType(source, R.id.recommend_tv1, "field 'recommend_tv1'", TextView.class);
    target.recommend_tv2 = Utils.findRequiredViewAsType(source, R.id.recommend_tv2, "field 'recommend_tv2'", TextView.class);
    target.recommend_btn = Utils.findRequiredViewAsType(source, R.id.recommend_btn, "field 'recommend_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkCleanFinishActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCvCheck = null;
    target.mIvBack = null;
    target.mFlAd = null;
    target.mRlRootLayout = null;
    target.mTvNoTrash = null;
    target.ad_layout = null;
    target.recommand_layout = null;
    target.recommend_iv = null;
    target.recommend_tv1 = null;
    target.recommend_tv2 = null;
    target.recommend_btn = null;

    // Detaches the listener so the view no longer references the activity through the anonymous
    // class.
    backView.setOnClickListener(null);
    backView = null;
  }
}

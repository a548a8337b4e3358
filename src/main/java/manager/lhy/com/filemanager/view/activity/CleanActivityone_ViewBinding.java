/*
 * Wires CleanActivityone's annotated view fields to views in a source view, in the form
 * ButterKnife.bind looks up by class name. The constructor finds each required view by id, checks
 * its type and stores it in the target's field. unbind clears every field and the stored target,
 * so a second unbind throws IllegalStateException instead of running twice.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class CleanActivityone_ViewBinding implements Unbinder {
  private CleanActivityone target;

  @UiThread
  public CleanActivityone_ViewBinding(CleanActivityone target, View source) {
    this.target = target;

    // The quoted field description is used in the error raised when a view is missing or has
    // another type.
    target.mIvScanFan = Utils.findRequiredViewAsType(source, R.id.iv_scan_fan, "field 'mIvScanFan'", ImageView.class);
    target.mIvProgress = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field 'mIvProgress'", ImageView.class);
    target.mTvCleanSize = Utils.findRequiredViewAsType(source, R.id.tv_clean_size, "field 'mTvCleanSize'", TextView.class);
    target.mTvCleanUnit = Utils.findRequiredViewAsType(source, R.id.tv_clean_unit, "field 'mTvCleanUnit'", TextView.class);
    target.mFlHeader = Utils.findRequiredViewAsType(source, R.id.fl_header, "field 'mFlHeader'", FrameLayout.class);
    target.mTvScanFinishRate = Utils.findRequiredViewAsType(source, R.id.tv_scan_finish_rate, "field 'mTvScanFinishRate'", TextView.class);
    target.mRlRootLayout = Utils.findRequiredViewAsType(source, R.id.rl_root_layout, "field 'mRlRootLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanActivityone target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail at the null check above.
    this.target = null;

    target.mIvScanFan = null;
    target.mIvProgress = null;
    target.mTvCleanSize = null;
    target.mTvCleanUnit = null;
    target.mFlHeader = null;
    target.mTvScanFinishRate = null;
    target.mRlRootLayout = null;
  }
}

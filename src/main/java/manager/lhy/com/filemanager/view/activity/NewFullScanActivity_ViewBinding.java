/*
 * Binds the views of a NewFullScanActivity layout into the activity's fields and sends clicks on
 * the remove-all button, back icon and back title to the activity's onViewClicked. The constructor
 * looks up each view in source by id and fails with the quoted field description if a view is
 * missing or of the wrong type. The three clickable views are also kept in this object so that
 * unbind can detach their listeners. unbind then nulls every bound field and may be called only
 * once.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.customview.ScanProgressView;

public class NewFullScanActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private NewFullScanActivity target;

  private View removeAllView;

  private View backView;

  private View backTitleView;

  @UiThread
  public NewFullScanActivity_ViewBinding(final NewFullScanActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found, cast into the target field, kept here,
    // and given a listener.
    View view;
    target.mDpProgress = Utils.findRequiredViewAsType(source, R.id.dp_progress, "field 'mDpProgress'", ScanProgressView.class);
    target.mIvCenterWifiIcon = Utils.findRequiredViewAsType(source, R.id.iv_center_scan_icon, "field 'mIvCenterWifiIcon'", ImageView.class);
    target.mFlTopLayout = Utils.findRequiredViewAsType(source, R.id.fl_top_layout, "field 'mFlTopLayout'", FrameLayout.class);
    target.mTvScanPercent = Utils.findRequiredViewAsType(source, R.id.tv_scan_percent, "field 'mTvScanPercent'", TextView.class);
    target.mTvScanFileNum = Utils.findRequiredViewAsType(source, R.id.tv_scan_file_num, "field 'mTvScanFileNum'", TextView.class);
    target.mTvScanFilePath = Utils.findRequiredViewAsType(source, R.id.tv_scan_file_path, "field 'mTvScanFilePath'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.tv_scanned_item, "field 'mRecyclerView'", RecyclerView.class);
    target.mIvAnimCenter = Utils.findRequiredViewAsType(source, R.id.iv_anim_center, "field 'mIvAnimCenter'", ImageView.class);
    target.mTvTitleRisk = Utils.findRequiredViewAsType(source, R.id.tv_title_risk, "field 'mTvTitleRisk'", TextView.class);
    target.mLlCenter = Utils.findRequiredViewAsType(source, R.id.ll_center, "field 'mLlCenter'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_remove_all, "field 'mBtnRemoveAll' and method 'onViewClicked'");
    target.mBtnRemoveAll = Utils.castView(view, R.id.btn_remove_all, "field 'mBtnRemoveAll'", Button.class);
    removeAllView = view;
    // The debouncing listener drops clicks that arrive before the main thread re-enables it, so a
    // quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back_title, "field 'mTvBackTitle' and method 'onViewClicked'");
    target.mTvBackTitle = Utils.castView(view, R.id.tv_back_title, "field 'mTvBackTitle'", TextView.class);
    backTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A plain field binding with no click listener, unlike the three views above.
    target.native_ad_80 = Utils.findRequiredViewAsType(source, R.id.native_ad_80, "field 'native_ad_80'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFullScanActivity target = this.target;
    // A second unbind call throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDpProgress = null;
    target.mIvCenterWifiIcon = null;
    target.mFlTopLayout = null;
    target.mTvScanPercent = null;
    target.mTvScanFileNum = null;
    target.mTvScanFilePath = null;
    target.mRecyclerView = null;
    target.mIvAnimCenter = null;
    target.mTvTitleRisk = null;
    target.mLlCenter = null;
    target.mBtnRemoveAll = null;
    target.mLlBottom = null;
    target.mIvBack = null;
    target.mTvBackTitle = null;
    target.native_ad_80 = null;

    // The anonymous listeners capture target, so detaching them stops these views from keeping the
    // activity reachable.
    removeAllView.setOnClickListener(null);
    removeAllView = null;
    backView.setOnClickListener(null);
    backView = null;
    backTitleView.setOnClickListener(null);
    backTitleView = null;
  }
}

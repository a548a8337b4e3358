/*
 * Connects a CpuCoolActivity to the views of its inflated layout. The constructor looks up each
 * view by resource id under the given root, casts it to the type of the matching field and stores
 * it on the activity. It also routes clicks on the cooldown button to the activity's
 * onViewClicked. unbind reverses this by nulling every field the constructor set and detaching
 * that click listener, and it may be called only once per binding.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.customview.IconSlideCpuView;
import manager.lhy.com.filemanager.view.customview.SnowTopView;

public class CpuCoolActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private CpuCoolActivity target;

  /**
   * The cooldown button's view, kept in its own field so unbind can detach its listener without
   * going through the activity's field, which unbind has already nulled.
   */
  private View cooldownButton;

  @UiThread
  public CpuCoolActivity_ViewBinding(final CpuCoolActivity target, View source) {
    this.target = target;

    target.tvAccScanCpu = Utils.findRequiredViewAsType(source, R.id.tv_acc_scan_cpu, "field 'tvAccScanCpu'", TextView.class);
    target.ivAccCpu1 = Utils.findRequiredViewAsType(source, R.id.iv_acc_cpu1, "field 'ivAccCpu1'", ImageView.class);
    target.ivAccCpu2 = Utils.findRequiredViewAsType(source, R.id.iv_acc_cpu2, "field 'ivAccCpu2'", ImageView.class);
    // viewScanTop and viewScanBottom are fetched as plain View, so no type check applies to them.
    target.viewScanTop = Utils.findRequiredView(source, R.id.view_scan_top, "field 'viewScanTop'");
    target.viewScanBottom = Utils.findRequiredView(source, R.id.view_scan_bottom, "field 'viewScanBottom'");
    target.rlAcpAcc = Utils.findRequiredViewAsType(source, R.id.rl_acp_acc, "field 'rlAcpAcc'", RelativeLayout.class);
    target.rlCslPager1 = Utils.findRequiredViewAsType(source, R.id.rl_csl_pager1, "field 'rlCslPager1'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvCdlpProgress2 = Utils.findRequiredViewAsType(source, R.id.tv_cdlp_progress2, "field 'tvCdlpProgress2'", TextView.class);
    target.lvCdlp = Utils.findRequiredViewAsType(source, R.id.lv_cdlp, "field 'lvCdlp'", ListView.class);
    target.llAbListviewdata = Utils.findRequiredViewAsType(source, R.id.ll_ab_listviewdata, "field 'llAbListviewdata'", LinearLayout.class);
    target.llCslPager2 = Utils.findRequiredViewAsType(source, R.id.ll_csl_pager2, "field 'llCslPager2'", LinearLayout.class);
    target.llCslPager3 = Utils.findRequiredViewAsType(source, R.id.ll_csl_pager3, "field 'llCslPager3'", LinearLayout.class);
    target.llCslPager4 = Utils.findRequiredViewAsType(source, R.id.ll_csl_pager4, "field 'llCslPager4'", LinearLayout.class);
    target.tvCdlp2Datasize = Utils.findRequiredViewAsType(source, R.id.tv_cdlp2_datasize, "field 'tvCdlp2Datasize'", TextView.class);
    target.tvCdlpProgressDes = Utils.findRequiredViewAsType(source, R.id.tv_cdlp_progress_des, "field 'tvCdlpProgressDes'", TextView.class);
    // The button is looked up once as a plain View and then cast, so one instance serves both the
    // typed field and the click wiring; the description names both uses for the error message.
    View view = Utils.findRequiredView(source, R.id.bt_cdlp_cooldown_cpu2, "field 'btCdlpCooldownCpu2' and method 'onViewClicked'");
    target.btCdlpCooldownCpu2 = Utils.castView(view, R.id.bt_cdlp_cooldown_cpu2, "field 'btCdlpCooldownCpu2'", Button.class);
    cooldownButton = view;
    // DebouncingOnClickListener suppresses further clicks until the main thread re-enables them,
    // so a fast double tap normally reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // target here is the captured constructor parameter, not the field, so this callback would
        // still reach the activity after unbind nulls this.target; it stops only because unbind
        // removes the listener.
        target.onViewClicked();
      }
    });
    target.tvCclPager3 = Utils.findRequiredViewAsType(source, R.id.tv_ccl_pager3, "field 'tvCclPager3'", TextView.class);
    target.viewIconSlidePager3 = Utils.findRequiredViewAsType(source, R.id.view_icon_slide_pager3, "field 'viewIconSlidePager3'", IconSlideCpuView.class);
    target.viewSnowtopPager3 = Utils.findRequiredViewAsType(source, R.id.view_snowtop_pager3, "field 'viewSnowtopPager3'", SnowTopView.class);
    target.toolbar2 = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'toolbar2'", Toolbar.class);
    target.tvCslpPager4 = Utils.findRequiredViewAsType(source, R.id.tv_cslp_pager4, "field 'tvCslpPager4'", TextView.class);
    target.flAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'flAd'", FrameLayout.class);
    target.tvCslpDesPager4 = Utils.findRequiredViewAsType(source, R.id.tv_cslp_des_pager4, "field 'tvCslpDesPager4'", TextView.class);
    target.recommand_layout = Utils.findRequiredViewAsType(source, R.id.recommend_layout, "field 'recommand_layout'", RelativeLayout.class);
    target.recommend_iv = Utils.findRequiredViewAsType(source, R.id.recommend_iv, "field 'recommend_iv'", ImageView.class);
    target.recommend_tv1 = Utils.findRequiredViewAsType(source, R.id.recommend_tv1, "field 'recommend_tv1'", TextView.class);
    target.recommend_tv2 = Utils.findRequiredViewAsType(source, R.id.recommend_tv2, "field 'recommend_tv2'", TextView.class);
    target.recommend_btn = Utils.findRequiredViewAsType(source, R.id.recommend_btn, "field 'recommend_btn'", Button.class);
    target.native_ad_80 = Utils.findRequiredViewAsType(source, R.id.native_ad_80, "field 'native_ad_80'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CpuCoolActivity target = this.target;
    // A repeated unbind throws instead of silently doing nothing, because the first call cleared
    // this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references into the view tree, so those views can be
    // collected independently of the activity.
    target.tvAccScanCpu = null;
    target.ivAccCpu1 = null;
    target.ivAccCpu2 = null;
    target.viewScanTop = null;
    target.viewScanBottom = null;
    target.rlAcpAcc = null;
    target.rlCslPager1 = null;
    target.toolbar = null;
    target.tvCdlpProgress2 = null;
    target.lvCdlp = null;
    target.llAbListviewdata = null;
    target.llCslPager2 = null;
    target.llCslPager3 = null;
    target.llCslPager4 = null;
    target.tvCdlp2Datasize = null;
    target.tvCdlpProgressDes = null;
    target.btCdlpCooldownCpu2 = null;
    target.tvCclPager3 = null;
    target.viewIconSlidePager3 = null;
    target.viewSnowtopPager3 = null;
    target.toolbar2 = null;
    target.tvCslpPager4 = null;
    target.flAd = null;
    target.tvCslpDesPager4 = null;
    target.recommand_layout = null;
    target.recommend_iv = null;
    target.recommend_tv1 = null;
    target.recommend_tv2 = null;
    target.recommend_btn = null;
    target.native_ad_80 = null;

    // Removing the listener ends the anonymous class's hold on the activity; cooldownButton has to
    // be used for this before it is nulled on the next line.
    cooldownButton.setOnClickListener(null);
    cooldownButton = null;
  }
}

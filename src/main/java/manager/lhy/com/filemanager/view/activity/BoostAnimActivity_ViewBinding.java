/*
 * Binds the views of BoostAnimActivity and undoes the binding, ButterKnife style. The constructor
 * looks up each id in source, checks its type and assigns it to the matching target field. It also
 * routes clicks on bt_ab_igoreist through a debouncing listener to target.onViewClicked. unbind
 * nulls every field, detaches that listener and forgets the target, so it may be called only once
 * per binding. The quoted field names serve only as descriptions in the error ButterKnife raises
 * when a view is missing or of the wrong type.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.customview.BoostIconSlideView;
import manager.lhy.com.filemanager.view.customview.CheckView;

public class BoostAnimActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind. A null value marks the binding as already released.
   */
  private BoostAnimActivity target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View btAbIgoreistView;

  @UiThread
  public BoostAnimActivity_ViewBinding(final BoostAnimActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description if the id is absent from source or the view is not a
    // BoostIconSlideView. Every later findRequiredViewAsType call follows the same rule.
    target.viewConfettiview = Utils.findRequiredViewAsType(source, R.id.view_confettiview, "field 'viewConfettiview'", BoostIconSlideView.class);
    target.llAba = Utils.findRequiredViewAsType(source, R.id.ll_aba, "field 'llAba'", LinearLayout.class);
    target.ivAbaisSocket = Utils.findRequiredViewAsType(source, R.id.iv_abais_socket, "field 'ivAbaisSocket'", ImageView.class);
    target.rlAbaisIconSocket = Utils.findRequiredViewAsType(source, R.id.rl_abais_icon_socket, "field 'rlAbaisIconSocket'", RelativeLayout.class);
    target.tvAbacpprogress = Utils.findRequiredViewAsType(source, R.id.tv_abacpprogress, "field 'tvAbacpprogress'", TextView.class);
    target.tvAbacpBoosttext = Utils.findRequiredViewAsType(source, R.id.tv_abacp_boosttext, "field 'tvAbacpBoosttext'", TextView.class);
    target.rlAbacpAnimCirProgress = Utils.findRequiredViewAsType(source, R.id.rl_abacp_anim_cir_progress, "field 'rlAbacpAnimCirProgress'", RelativeLayout.class);
    target.rlAbacpCirProgressTop = Utils.findRequiredViewAsType(source, R.id.rl_abacp_cir_progress_top, "field 'rlAbacpCirProgressTop'", RelativeLayout.class);
    target.viewAbacpCheck = Utils.findRequiredViewAsType(source, R.id.view_abacp_check, "field 'viewAbacpCheck'", CheckView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvAbacpprogress2 = Utils.findRequiredViewAsType(source, R.id.tv_abacpprogress2, "field 'tvAbacpprogress2'", TextView.class);
    target.ivAbafaFinalTopBest = Utils.findRequiredViewAsType(source, R.id.iv_abafa_final_top_best, "field 'ivAbafaFinalTopBest'", ImageView.class);
    target.tvAbacpBoosttext2 = Utils.findRequiredViewAsType(source, R.id.tv_abacp_boosttext2, "field 'tvAbacpBoosttext2'", TextView.class);
    target.tvAnafaAvaliableMemory = Utils.findRequiredViewAsType(source, R.id.tv_anafa_avaliable_memory, "field 'tvAnafaAvaliableMemory'", TextView.class);
    target.flAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'flAd'", FrameLayout.class);
    target.rlAbafa = Utils.findRequiredViewAsType(source, R.id.rl_abafa, "field 'rlAbafa'", LinearLayout.class);
    // Fetched as a plain View first because the same object is both cast into the field and given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.bt_ab_igoreist, "field 'btAbIgoreist' and method 'onViewClicked'");
    target.btAbIgoreist = Utils.castView(view, R.id.bt_ab_igoreist, "field 'btAbIgoreist'", ImageView.class);
    btAbIgoreistView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so onViewClicked is not fired
    // twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvAbaisBoosttext = Utils.findRequiredViewAsType(source, R.id.tv_abais_boosttext, "field 'tvAbaisBoosttext'", TextView.class);
    target.ivAbafaFinalTopBest2 = Utils.findRequiredViewAsType(source, R.id.iv_abafa_final_top_best2, "field 'ivAbafaFinalTopBest2'", ImageView.class);
    target.llAbafaFinalTopProgress = Utils.findRequiredViewAsType(source, R.id.ll_abafa_final_top_progress, "field 'llAbafaFinalTopProgress'", LinearLayout.class);
    target.llAbafaFinalTopProgress2 = Utils.findRequiredViewAsType(source, R.id.ll_abafa_final_top_progress2, "field 'llAbafaFinalTopProgress2'", LinearLayout.class);
    target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", RelativeLayout.class);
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
    BoostAnimActivity target = this.target;
    // A second unbind fails here instead of silently nulling fields of a released binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call is detected even if a later line throws.
    this.target = null;

    target.viewConfettiview = null;
    target.llAba = null;
    target.ivAbaisSocket = null;
    target.rlAbaisIconSocket = null;
    target.tvAbacpprogress = null;
    target.tvAbacpBoosttext = null;
    target.rlAbacpAnimCirProgress = null;
    target.rlAbacpCirProgressTop = null;
    target.viewAbacpCheck = null;
    target.toolbar = null;
    target.tvAbacpprogress2 = null;
    target.ivAbafaFinalTopBest = null;
    target.tvAbacpBoosttext2 = null;
    target.tvAnafaAvaliableMemory = null;
    target.flAd = null;
    target.rlAbafa = null;
    target.btAbIgoreist = null;
    target.tvAbaisBoosttext = null;
    target.ivAbafaFinalTopBest2 = null;
    target.llAbafaFinalTopProgress = null;
    target.llAbafaFinalTopProgress2 = null;
    target.ad_layout = null;
    target.recommand_layout = null;
    target.recommend_iv = null;
    target.recommend_tv1 = null;
    target.recommend_tv2 = null;
    target.recommend_btn = null;
    target.native_ad_80 = null;

    // Removing the listener drops the view's reference to the anonymous class that holds the
    // activity.
    btAbIgoreistView.setOnClickListener(null);
    btAbIgoreistView = null;
  }
}

/*
 * Connects a NewFullScanRecyclerAdapter.CommonViewHolder to its root layout and text view by
 * looking each up by id in source. unbind sets both fields to null and refuses a second call.
 */
package manager.lhy.com.filemanager.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class NewFullScanRecyclerAdapter$CommonViewHolder_ViewBinding implements Unbinder {
  private NewFullScanRecyclerAdapter.CommonViewHolder target;

  @UiThread
  public NewFullScanRecyclerAdapter$CommonViewHolder_ViewBinding(NewFullScanRecyclerAdapter.CommonViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a LinearLayout, and names the quoted field in
    // the error.
    target.mLLRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLLRoot'", LinearLayout.class);
    target.mTvRiskName = Utils.findRequiredViewAsType(source, R.id.tv_risk_name, "field 'mTvRiskName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFullScanRecyclerAdapter.CommonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLLRoot = null;
    target.mTvRiskName = null;
  }
}

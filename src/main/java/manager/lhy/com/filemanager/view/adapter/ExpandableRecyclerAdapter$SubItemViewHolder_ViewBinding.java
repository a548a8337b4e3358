/*
 * Connects an ExpandableRecyclerAdapter.SubItemViewHolder to the logo, name, check and cache size
 * views of a sub item row. The constructor looks each view up by id in source and assigns it to
 * the holder. unbind nulls the same four fields and throws if the binding was already cleared.
 */
package manager.lhy.com.filemanager.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class ExpandableRecyclerAdapter$SubItemViewHolder_ViewBinding implements Unbinder {
  private ExpandableRecyclerAdapter.SubItemViewHolder target;

  @UiThread
  public ExpandableRecyclerAdapter$SubItemViewHolder_ViewBinding(
      ExpandableRecyclerAdapter.SubItemViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, and the error names the
    // quoted field.
    target.mIvAppLogo = Utils.findRequiredViewAsType(source, R.id.iv_app_logo, "field 'mIvAppLogo'", ImageView.class);
    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
    target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
    target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mTvCacheSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandableRecyclerAdapter.SubItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is nulled first, a second unbind reaches the IllegalStateException instead of
    // touching the holder again.
    this.target = null;

    target.mIvAppLogo = null;
    target.mTvAppName = null;
    target.mIvCheck = null;
    target.mTvCacheSize = null;
  }
}

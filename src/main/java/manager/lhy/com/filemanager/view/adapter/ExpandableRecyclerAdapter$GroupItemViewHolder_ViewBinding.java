/*
 * Connects an ExpandableRecyclerAdapter.GroupItemViewHolder to its four header-row views. The
 * constructor looks each view up by id inside source and stores it in the holder's fields. unbind
 * hands those fields back as null and can succeed only once per binding.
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

public class ExpandableRecyclerAdapter$GroupItemViewHolder_ViewBinding implements Unbinder {
  private ExpandableRecyclerAdapter.GroupItemViewHolder target;

  @UiThread
  public ExpandableRecyclerAdapter$GroupItemViewHolder_ViewBinding(
      ExpandableRecyclerAdapter.GroupItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source or the view is not of the given class,
    // and the quoted field name appears in that error.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_group_title, "field 'mTvTitle'", TextView.class);
    target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
    target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mTvCacheSize'", TextView.class);
    target.mIvTriIndex = Utils.findRequiredViewAsType(source, R.id.iv_triangle_index, "field 'mIvTriIndex'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandableRecyclerAdapter.GroupItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call fails the null check above.
    this.target = null;

    target.mTvTitle = null;
    target.mIvCheck = null;
    target.mTvCacheSize = null;
    target.mIvTriIndex = null;
  }
}

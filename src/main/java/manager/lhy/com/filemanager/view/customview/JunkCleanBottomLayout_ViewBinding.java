/*
 * Connects a JunkCleanBottomLayout to its eight row views. The constructor finds each view by id
 * under the given source and assigns it to the target's package-private field, and unbind later
 * clears those fields. The binding can be released only once.
 */
package manager.lhy.com.filemanager.view.customview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class JunkCleanBottomLayout_ViewBinding implements Unbinder {
  private JunkCleanBottomLayout target;

  /**
   * Each lookup fails if the id is absent under source or the view is not of the requested class;
   * the quoted field name identifies which binding failed in that error.
   */
  @UiThread
  public JunkCleanBottomLayout_ViewBinding(JunkCleanBottomLayout target, View source) {
    this.target = target;

    target.mPbBottomCacheFiles = Utils.findRequiredViewAsType(source, R.id.pb_bottom_cache_files, "field 'mPbBottomCacheFiles'", ProgressBar.class);
    target.mIvBottomCacheFileFinish = Utils.findRequiredViewAsType(source, R.id.iv_bottom_cache_file_finish, "field 'mIvBottomCacheFileFinish'", ImageView.class);
    target.mPbBottomThumbnail = Utils.findRequiredViewAsType(source, R.id.pb_bottom_thumbnail, "field 'mPbBottomThumbnail'", ProgressBar.class);
    target.mIvBottomThumbnailFinish = Utils.findRequiredViewAsType(source, R.id.iv_bottom_thumbnail_finish, "field 'mIvBottomThumbnailFinish'", ImageView.class);
    target.mPbBottomResiduals = Utils.findRequiredViewAsType(source, R.id.pb_bottom_residuals, "field 'mPbBottomResiduals'", ProgressBar.class);
    target.mIvBottomResidualsFinish = Utils.findRequiredViewAsType(source, R.id.iv_bottom_residuals_finish, "field 'mIvBottomResidualsFinish'", ImageView.class);
    target.mPbBottomMemory = Utils.findRequiredViewAsType(source, R.id.pb_bottom_memory, "field 'mPbBottomMemory'", ProgressBar.class);
    target.mIvBottomMemoryFinish = Utils.findRequiredViewAsType(source, R.id.iv_bottom_memory_finish, "field 'mIvBottomMemoryFinish'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local and clears the stored reference before nulling the fields, so
    // a second unbind finds null and throws instead of running twice.
    JunkCleanBottomLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPbBottomCacheFiles = null;
    target.mIvBottomCacheFileFinish = null;
    target.mPbBottomThumbnail = null;
    target.mIvBottomThumbnailFinish = null;
    target.mPbBottomResiduals = null;
    target.mIvBottomResidualsFinish = null;
    target.mPbBottomMemory = null;
    target.mIvBottomMemoryFinish = null;
  }
}

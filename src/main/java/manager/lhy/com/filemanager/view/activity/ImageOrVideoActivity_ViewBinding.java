/*
 * Wires ImageOrVideoActivity's nofile_iv and nofile_tv fields to their views when constructed, and
 * clears them in unbind. findRequiredViewAsType throws if a view is missing or of the wrong type,
 * so the layout must contain both ids.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class ImageOrVideoActivity_ViewBinding implements Unbinder {
  private ImageOrVideoActivity target;

  @UiThread
  public ImageOrVideoActivity_ViewBinding(ImageOrVideoActivity target, View source) {
    this.target = target;

    target.nofile_iv = Utils.findRequiredViewAsType(source, R.id.nofile_iv, "field 'nofile_iv'", ImageView.class);
    target.nofile_tv = Utils.findRequiredViewAsType(source, R.id.nofile_tv, "field 'nofile_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageOrVideoActivity target = this.target;
    // target is cleared before the fields, so a second unbind fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nofile_iv = null;
    target.nofile_tv = null;
  }
}

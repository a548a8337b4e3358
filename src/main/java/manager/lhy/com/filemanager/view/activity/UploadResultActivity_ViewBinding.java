/*
 * Binds UploadResultActivity's five view fields from a source view and clears them again. The
 * constructor looks up each id as its required view type and assigns it to the target. unbind
 * nulls the same fields and drops the target, so a second unbind throws IllegalStateException.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class UploadResultActivity_ViewBinding implements Unbinder {
  private UploadResultActivity target;

  @UiThread
  public UploadResultActivity_ViewBinding(UploadResultActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when the id is missing from the
    // layout or holds a view of another type.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.sucess_tv = Utils.findRequiredViewAsType(source, R.id.sucess_tv, "field 'sucess_tv'", TextView.class);
    target.failde_tv = Utils.findRequiredViewAsType(source, R.id.failde_tv, "field 'failde_tv'", TextView.class);
    target.fm_ad = Utils.findRequiredViewAsType(source, R.id.fm_ad, "field 'fm_ad'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.sucess_tv = null;
    target.failde_tv = null;
    target.fm_ad = null;
  }
}

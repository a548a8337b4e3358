/*
 * Connects CloudDriveActivity's back, title and login fields to views in the source by id;
 * Utils.findRequiredViewAsType fails if a view is missing or has another type. unbind clears those
 * fields and drops the held activity, and a second call throws IllegalStateException.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class CloudDriveActivity_ViewBinding implements Unbinder {
  private CloudDriveActivity target;

  @UiThread
  public CloudDriveActivity_ViewBinding(CloudDriveActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudDriveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.back = null;
    target.title = null;
    target.login = null;
  }
}

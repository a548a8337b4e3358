/*
 * Sets ExitActivity's textView to the exit view under the given root and clears it again in
 * unbind, which may be called only once.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class ExitActivity_ViewBinding implements Unbinder {
  private ExitActivity target;

  @UiThread
  public ExitActivity_ViewBinding(ExitActivity target, View source) {
    this.target = target;

    // Throws if the root has no exit view or if that view is not a TextView.
    target.textView = Utils.findRequiredViewAsType(source, R.id.exit, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExitActivity target = this.target;
    // A second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}

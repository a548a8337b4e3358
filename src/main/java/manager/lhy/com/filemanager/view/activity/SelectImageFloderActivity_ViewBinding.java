/*
 * The constructor only keeps the target, and unbind only drops that reference. A second unbind
 * throws IllegalStateException, as in the binding classes that do have fields.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

/**
 * SelectImageFloderActivity calls ButterKnife.bind but binds no fields or clicks; it looks its
 * views up itself in initView.
 */
public class SelectImageFloderActivity_ViewBinding implements Unbinder {
  private SelectImageFloderActivity target;

  @UiThread
  public SelectImageFloderActivity_ViewBinding(SelectImageFloderActivity target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}

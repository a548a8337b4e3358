/*
 * Binds four LinearLayouts from a root view into HomeFragment's fields and clears them again on
 * unbind. The constructor needs the inflated view, and unbind may run only once.
 */
package manager.lhy.com.filemanager.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing or
    // the view has another type.
    target.antivirus = Utils.findRequiredViewAsType(source, R.id.antivirus_layout, "field 'antivirus'", LinearLayout.class);
    target.cpu = Utils.findRequiredViewAsType(source, R.id.cpu_layout, "field 'cpu'", LinearLayout.class);
    target.boost = Utils.findRequiredViewAsType(source, R.id.boost_layout, "field 'boost'", LinearLayout.class);
    target.cleanerLayout = Utils.findRequiredViewAsType(source, R.id.cleaner_layout, "field 'cleanerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.antivirus = null;
    target.cpu = null;
    target.boost = null;
    target.cleanerLayout = null;
  }
}

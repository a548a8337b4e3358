/*
 * Looks up seven views in a given root view and stores each one, cast to its widget type, in a
 * field of a SelectUploadFileActivity; unbind later sets those same fields to null. The binding
 * holds the activity until unbind clears it, so a second unbind call fails.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class SelectUploadFileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null marks the binding as already released.
   */
  private SelectUploadFileActivity target;

  @UiThread
  public SelectUploadFileActivity_ViewBinding(SelectUploadFileActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // findRequiredViewAsType fails if the id is missing from source or the view has another class,
    // and the quoted field name goes into that error; this field is bound to R.id.recycleview,
    // spelled unlike the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    target.all_select_layout = Utils.findRequiredViewAsType(source, R.id.all_select_layout, "field 'all_select_layout'", RelativeLayout.class);
    target.select_all = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'select_all'", ImageView.class);
    target.nofile = Utils.findRequiredViewAsType(source, R.id.nofile, "field 'nofile'", LinearLayout.class);
    target.upload = Utils.findRequiredViewAsType(source, R.id.upload, "field 'upload'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectUploadFileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.recyclerView = null;
    target.all_select_layout = null;
    target.select_all = null;
    target.nofile = null;
    target.upload = null;
  }
}

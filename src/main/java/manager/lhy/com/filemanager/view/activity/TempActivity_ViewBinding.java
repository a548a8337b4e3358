/*
 * Connects TempActivity's six annotated fields to their views, and ButterKnife.bind does its work
 * through this class. The constructor looks up each id in source and assigns the view, throwing if
 * one is missing or of the wrong type. unbind nulls the same fields and clears target, so a second
 * unbind throws IllegalStateException.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class TempActivity_ViewBinding implements Unbinder {
  private TempActivity target;

  @UiThread
  public TempActivity_ViewBinding(TempActivity target, View source) {
    this.target = target;

    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", Button.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.fl_ad = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'fl_ad'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TempActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn = null;
    target.iv = null;
    target.tv1 = null;
    target.tv2 = null;
    target.close = null;
    target.fl_ad = null;
  }
}

/*
 * Builds the view bindings for UploaddingActivity: it looks up the four required views in the
 * inflated layout and stores them in the activity's fields. unbind sets those fields back to null
 * and can run only once.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.customview.WaveLoadingView;

public class UploaddingActivity_ViewBinding implements Unbinder {
  private UploaddingActivity target;

  @UiThread
  public UploaddingActivity_ViewBinding(UploaddingActivity target, View source) {
    this.target = target;

    // Throws if a view is missing or has the wrong type; the quoted text names the field in that
    // error.
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveLoadingView.class);
    target.fm_ad = Utils.findRequiredViewAsType(source, R.id.fm_ad, "field 'fm_ad'", FrameLayout.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
    target.progress_tv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progress_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploaddingActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waveView = null;
    target.fm_ad = null;
    target.cancel = null;
    target.progress_tv = null;
  }
}

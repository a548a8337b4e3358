/*
 * Wires a PrivacyFolderActivity to its layout by looking up each required view in the given root
 * by id and storing it in the activity's fields. Both floating buttons send clicks to the
 * activity's single onClick. The constructor must run once before use, and unbind may run only
 * once afterwards. The button views are kept so that unbind can detach their listeners.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.customview.IndicatorTabView;
import com.andexert.library.RippleView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class PrivacyFolderActivity_ViewBinding implements Unbinder {
  private PrivacyFolderActivity target;

  /**
   * Kept only so unbind can remove the click listener after the activity's field has been nulled;
   * the same holds for flbFolderView.
   */
  private View flbPhotoView;

  private View flbFolderView;

  @UiThread
  public PrivacyFolderActivity_ViewBinding(final PrivacyFolderActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has another type,
    // so a layout change fails here rather than later as a null field.
    target.rv_back = Utils.findRequiredViewAsType(source, R.id.rv_back, "field 'rv_back'", RippleView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.mItv = Utils.findRequiredViewAsType(source, R.id.itv, "field 'mItv'", IndicatorTabView.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
    // The description names both the field and the onClick method, so a missing view reports
    // everything that depends on it.
    view = Utils.findRequiredView(source, R.id.flb_photo, "field 'mFlbPhoto' and method 'onClick'");
    target.mFlbPhoto = Utils.castView(view, R.id.flb_photo, "field 'mFlbPhoto'", FloatingActionButton.class);
    flbPhotoView = view;
    // The debouncing listener collapses rapid repeat taps into one call, so onClick must read v's
    // id to tell the photo and folder buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flb_folder, "field 'mFlbFolder' and method 'onClick'");
    target.mFlbFolder = Utils.castView(view, R.id.flb_folder, "field 'mFlbFolder'", FloatingActionButton.class);
    flbFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFlm = Utils.findRequiredViewAsType(source, R.id.flm, "field 'mFlm'", FloatingActionsMenu.class);
    target.mActivityPhotoVault2 = Utils.findRequiredViewAsType(source, R.id.activity_photo_vault2, "field 'mActivityPhotoVault2'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyFolderActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_back = null;
    target.tv_title = null;
    target.mItv = null;
    target.mVp = null;
    target.mFlbPhoto = null;
    target.mFlbFolder = null;
    target.mFlm = null;
    target.mActivityPhotoVault2 = null;

    // Removing the listeners drops the anonymous classes' hold on target, so the activity is no
    // longer reachable through its views.
    flbPhotoView.setOnClickListener(null);
    flbPhotoView = null;
    flbFolderView.setOnClickListener(null);
    flbFolderView = null;
  }
}

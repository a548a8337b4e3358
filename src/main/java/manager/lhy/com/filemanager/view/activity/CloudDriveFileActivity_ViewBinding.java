/*
 * Binds the cloud drive file screen's views to fields of a CloudDriveFileActivity and wires six
 * floating menu buttons to its onClick, in the pattern of Butter Knife bindings. The constructor
 * looks up every view in the given root by id and stores it on the activity. It also keeps its own
 * references to the clickable buttons. unbind later clears both the activity's fields and those
 * listeners. The binding holds the target from construction until unbind, and a second unbind
 * throws, so each instance can be unbound only once.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class CloudDriveFileActivity_ViewBinding implements Unbinder {
  private CloudDriveFileActivity target;

  /**
   * These six fields exist only so unbind can detach the listeners set in the constructor; the
   * activity receives no field for these buttons.
   */
  private View flbPhoto;

  private View flbVideo;

  private View flbMusic;

  private View flbApp;

  private View flbDoc;

  private View flbZip;

  /**
   * Must run on the UI thread. If an id is absent from source or names a view of another class,
   * the lookup throws with the quoted field or method description. A layout lacking any of these
   * ids therefore breaks binding at construction instead of leaving a null field for later.
   */
  @UiThread
  public CloudDriveFileActivity_ViewBinding(CloudDriveFileActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.bottom_item = Utils.findRequiredViewAsType(source, R.id.bottom_item, "field 'bottom_item'", LinearLayout.class);
    target.copy_layout = Utils.findRequiredViewAsType(source, R.id.copy_layout, "field 'copy_layout'", LinearLayout.class);
    target.delete_layout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'delete_layout'", LinearLayout.class);
    target.rename_layout = Utils.findRequiredViewAsType(source, R.id.rename_layout, "field 'rename_layout'", LinearLayout.class);
    target.share_layout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'share_layout'", LinearLayout.class);
    target.floatingActionsMenu = Utils.findRequiredViewAsType(source, R.id.flm, "field 'floatingActionsMenu'", FloatingActionsMenu.class);
    target.copy_iv = Utils.findRequiredViewAsType(source, R.id.copy_iv, "field 'copy_iv'", ImageView.class);
    target.delete_iv = Utils.findRequiredViewAsType(source, R.id.delete_iv, "field 'delete_iv'", ImageView.class);
    target.rename_iv = Utils.findRequiredViewAsType(source, R.id.rename_iv, "field 'rename_iv'", ImageView.class);
    target.share_iv = Utils.findRequiredViewAsType(source, R.id.share_iv, "field 'share_iv'", ImageView.class);
    target.select_all_layout = Utils.findRequiredViewAsType(source, R.id.all_select_layout, "field 'select_all_layout'", RelativeLayout.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    target.select_all = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'select_all'", ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ImageButton.class);
    target.change = Utils.findRequiredViewAsType(source, R.id.change, "field 'change'", ImageButton.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", ImageButton.class);
    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", EditText.class);
    target.nofile = Utils.findRequiredViewAsType(source, R.id.nofile, "field 'nofile'", LinearLayout.class);
    target.past_layout = Utils.findRequiredViewAsType(source, R.id.past_layout, "field 'past_layout'", RadioGroup.class);
    target.past = Utils.findRequiredViewAsType(source, R.id.past, "field 'past'", RadioButton.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", RadioButton.class);
    target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", LinearLayout.class);
    // shadow is bound as a plain View, so any view class under that id is accepted.
    target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
    // The local view is reused for each button, so it is copied into that button's own field
    // before being reassigned; otherwise unbind could reach only the last one.
    view = Utils.findRequiredView(source, R.id.flb_photo, "method 'onClick'");
    flbPhoto = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap reaches onClick once. All six buttons call the same onClick, and the
    // tapped view passed in is what distinguishes them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flb_Video, "method 'onClick'");
    flbVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flb_music, "method 'onClick'");
    flbMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flb_app, "method 'onClick'");
    flbApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flb_doc, "method 'onClick'");
    flbDoc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flb_zip, "method 'onClick'");
    flbZip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Per CallSuper, a subclass overriding this must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    CloudDriveFileActivity target = this.target;
    // The target reference doubles as the bound flag: it is cleared right below, so a repeated
    // call finds null and throws instead of touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the view hierarchy be freed even while the activity
    // object is still referenced; any activity code that reads these fields afterwards gets null.
    target.recyclerView = null;
    target.back = null;
    target.title = null;
    target.bottom_item = null;
    target.copy_layout = null;
    target.delete_layout = null;
    target.rename_layout = null;
    target.share_layout = null;
    target.floatingActionsMenu = null;
    target.copy_iv = null;
    target.delete_iv = null;
    target.rename_iv = null;
    target.share_iv = null;
    target.select_all_layout = null;
    target.size = null;
    target.select_all = null;
    target.search = null;
    target.change = null;
    target.item = null;
    target.search_et = null;
    target.nofile = null;
    target.past_layout = null;
    target.past = null;
    target.cancel = null;
    target.search_layout = null;
    target.shadow = null;

    // Removing the listeners drops the anonymous classes that capture the target, so a button that
    // outlives the activity can no longer hold it or call its onClick.
    flbPhoto.setOnClickListener(null);
    flbPhoto = null;
    flbVideo.setOnClickListener(null);
    flbVideo = null;
    flbMusic.setOnClickListener(null);
    flbMusic = null;
    flbApp.setOnClickListener(null);
    flbApp = null;
    flbDoc.setOnClickListener(null);
    flbDoc = null;
    flbZip.setOnClickListener(null);
    flbZip = null;
  }
}

/*
 * Copies references to views in a ScanAnimalActivity's layout into that activity's fields, and
 * later sets those fields back to null. The constructor searches the given source view for each
 * resource id, checks the view against the field's widget type and stores it on the target. unbind
 * nulls the same fields and drops the target reference. The constructor has to run before unbind,
 * and unbind can succeed only once, because a second call finds no target.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

/**
 * Holds the activity only from construction until unbind. Implementing Unbinder lets the owner
 * release every bound view through one call.
 */
public class ScanAnimalActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind; unbind relies on a null value here to detect a
   * second call.
   */
  private ScanAnimalActivity target;

  /**
   * Must run on the UI thread. If an id is missing or its view has another type, the lookup throws
   * an exception that quotes the descriptive string, and any fields after that point stay unset.
   */
  @UiThread
  public ScanAnimalActivity_ViewBinding(ScanAnimalActivity target, View source) {
    this.target = target;

    // The field is spelled seach while its id is search, so both spellings must be kept for the
    // layout and the activity to match.
    target.seach = Utils.findRequiredViewAsType(source, R.id.search, "field 'seach'", ImageButton.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", ImageButton.class);
    target.change = Utils.findRequiredViewAsType(source, R.id.change, "field 'change'", ImageButton.class);
    // From here to large3_iv is one group: a card, a size text, three numbered rows (each with a
    // layout, name, size and icon) and a detail layout. The digit in each field matches the digit
    // in its id.
    target.large_file_layout = Utils.findRequiredViewAsType(source, R.id.large_file_layout, "field 'large_file_layout'", CardView.class);
    // The field large_file_size is looked up under the id largefile_size; the two names differ.
    target.large_file_size = Utils.findRequiredViewAsType(source, R.id.largefile_size, "field 'large_file_size'", TextView.class);
    target.large1_layout = Utils.findRequiredViewAsType(source, R.id.large1_layout, "field 'large1_layout'", RelativeLayout.class);
    target.large2_layout = Utils.findRequiredViewAsType(source, R.id.large2_layout, "field 'large2_layout'", RelativeLayout.class);
    target.large3_layout = Utils.findRequiredViewAsType(source, R.id.large3_layout, "field 'large3_layout'", RelativeLayout.class);
    target.detail_layout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'detail_layout'", RelativeLayout.class);
    target.large1_name = Utils.findRequiredViewAsType(source, R.id.large1_name, "field 'large1_name'", TextView.class);
    target.large2_name = Utils.findRequiredViewAsType(source, R.id.large2_name, "field 'large2_name'", TextView.class);
    target.large3_name = Utils.findRequiredViewAsType(source, R.id.large3_name, "field 'large3_name'", TextView.class);
    target.large1_size = Utils.findRequiredViewAsType(source, R.id.large1_size, "field 'large1_size'", TextView.class);
    target.large2_size = Utils.findRequiredViewAsType(source, R.id.large2_size, "field 'large2_size'", TextView.class);
    target.large3_size = Utils.findRequiredViewAsType(source, R.id.large3_size, "field 'large3_size'", TextView.class);
    target.large1_iv = Utils.findRequiredViewAsType(source, R.id.large1_iv, "field 'large1_iv'", ImageView.class);
    target.large2_iv = Utils.findRequiredViewAsType(source, R.id.large2_iv, "field 'large2_iv'", ImageView.class);
    target.large3_iv = Utils.findRequiredViewAsType(source, R.id.large3_iv, "field 'large3_iv'", ImageView.class);
    // The recently group repeats the same card, size, three-row and detail structure as the large
    // group above.
    target.recently_file_layout = Utils.findRequiredViewAsType(source, R.id.recently_file_layout, "field 'recently_file_layout'", CardView.class);
    // The field recently_file_size is looked up under the id recently_size, not
    // recently_file_size.
    target.recently_file_size = Utils.findRequiredViewAsType(source, R.id.recently_size, "field 'recently_file_size'", TextView.class);
    target.recently1_layout = Utils.findRequiredViewAsType(source, R.id.recently1_layout, "field 'recently1_layout'", RelativeLayout.class);
    target.recently2_layout = Utils.findRequiredViewAsType(source, R.id.recently2_layout, "field 'recently2_layout'", RelativeLayout.class);
    target.recently3_layout = Utils.findRequiredViewAsType(source, R.id.recently3_layout, "field 'recently3_layout'", RelativeLayout.class);
    target.recently_detail_layout = Utils.findRequiredViewAsType(source, R.id.recently_detail_layout, "field 'recently_detail_layout'", RelativeLayout.class);
    target.recently1_name = Utils.findRequiredViewAsType(source, R.id.recently1_name, "field 'recently1_name'", TextView.class);
    target.recently2_name = Utils.findRequiredViewAsType(source, R.id.recently2_name, "field 'recently2_name'", TextView.class);
    target.recently3_name = Utils.findRequiredViewAsType(source, R.id.recently3_name, "field 'recently3_name'", TextView.class);
    target.recently1_size = Utils.findRequiredViewAsType(source, R.id.recently1_size, "field 'recently1_size'", TextView.class);
    target.recently2_size = Utils.findRequiredViewAsType(source, R.id.recently2_size, "field 'recently2_size'", TextView.class);
    target.recently3_size = Utils.findRequiredViewAsType(source, R.id.recently3_size, "field 'recently3_size'", TextView.class);
    target.recently1_iv = Utils.findRequiredViewAsType(source, R.id.recently1_iv, "field 'recently1_iv'", ImageView.class);
    target.recently2_iv = Utils.findRequiredViewAsType(source, R.id.recently2_iv, "field 'recently2_iv'", ImageView.class);
    target.recently3_iv = Utils.findRequiredViewAsType(source, R.id.recently3_iv, "field 'recently3_iv'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // This is the last lookup, so a failure at any earlier line leaves this field and every field
    // in between unset.
    target.native_ad_80 = Utils.findRequiredViewAsType(source, R.id.native_ad_80, "field 'native_ad_80'", FrameLayout.class);
  }

  /**
   * CallSuper obliges any overriding method to call this one, so all fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied to a local variable so the field can be cleared before the views are
    // nulled through the local.
    ScanAnimalActivity target = this.target;
    // A repeated call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first means any later call fails the check above, even though the nulling
    // below has not run yet.
    this.target = null;

    // Every field the constructor assigns is nulled here in the same order; a field added to the
    // constructor needs a matching line in this list.
    target.seach = null;
    target.item = null;
    target.change = null;
    target.large_file_layout = null;
    target.large_file_size = null;
    target.large1_layout = null;
    target.large2_layout = null;
    target.large3_layout = null;
    target.detail_layout = null;
    target.large1_name = null;
    target.large2_name = null;
    target.large3_name = null;
    target.large1_size = null;
    target.large2_size = null;
    target.large3_size = null;
    target.large1_iv = null;
    target.large2_iv = null;
    target.large3_iv = null;
    target.recently_file_layout = null;
    target.recently_file_size = null;
    target.recently1_layout = null;
    target.recently2_layout = null;
    target.recently3_layout = null;
    target.recently_detail_layout = null;
    target.recently1_name = null;
    target.recently2_name = null;
    target.recently3_name = null;
    target.recently1_size = null;
    target.recently2_size = null;
    target.recently3_size = null;
    target.recently1_iv = null;
    target.recently2_iv = null;
    target.recently3_iv = null;
    target.scrollView = null;
    target.native_ad_80 = null;
  }
}

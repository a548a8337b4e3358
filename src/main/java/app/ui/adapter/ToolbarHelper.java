/*
 * Wires a toolbar in three steps: set the title, register it as the action bar, then add a
 * navigation click that closes the activity.
 */
package app.ui.adapter;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ToolbarHelper {

    /**
     * Makes the toolbar the activity's action bar with the given title and a back arrow that
     * finishes the activity.
     */
    public static void setupToolbar(String title, Toolbar toolbar, final AppCompatActivity activity) {
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // getSupportActionBar may return null, so the up arrow is enabled only when an action
            // bar exists.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // This is set after setSupportActionBar, which installs its own navigation listener on the
        // toolbar; this listener replaces it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}

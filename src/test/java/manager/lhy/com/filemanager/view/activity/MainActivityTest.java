/*
 * Robolectric tests of the home screen's navigation drawer and its back handling. openHome
 * registers MonitorService's binder with the shadow application so that the activity's bind to
 * that service connects, then builds the activity and runs one second of looper time. The drawer
 * animates through computeScroll, which is called while views draw, so settle draws the decor view
 * repeatedly between looper steps before the drawer state is read. One test checks where each
 * drawer item leads; the other walks back presses from an open drawer to finish.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.service.MonitorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The home screen as the splash opens it, MonitorService bindable; storage not granted here. */
    static MainActivity openHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MonitorService.class);
        // The service is created so its onBind result can be handed to the shadow for that exact
        // intent and component.
        MonitorService service = Robolectric.buildService(MonitorService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // One second of looper time lets work posted during setup run before the test inspects the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Draws frames for a second so the drawer's slide (run from computeScroll) settles. */
    private static void settle(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // Bitmaps need positive sizes, so a decor view that is not yet laid out still gets a 1x1
        // canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        // Fifty frames with 20 ms of looper time each give one second of animation.
        for (int i = 0; i < 50; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static String next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerMenuOpensItsScreensRateShareAndAbout() {
        MainActivity activity = openHome();
        DrawerLayout drawer = activity.findViewById(R.id.drawerlayout);
        NavigationView nav = activity.findViewById(R.id.nav);
        // The back view at the top opens the drawer; the next assertion checks this.
        activity.findViewById(R.id.back).performClick();
        settle(activity);
        assertTrue(drawer.isDrawerOpen(nav));

        // Items are fired through the menu, so the activity's item handler runs as it would for a
        // tap.
        nav.getMenu().performIdentifierAction(R.id.local, 0);
        assertEquals(LocalStorageActivity.class.getName(), next(activity));
        nav.getMenu().performIdentifierAction(R.id.timeline, 0);
        assertEquals(TimeLineActivity.class.getName(), next(activity));
        nav.getMenu().performIdentifierAction(R.id.setting, 0);
        assertEquals(SettingsActivity.class.getName(), next(activity));

        nav.getMenu().performIdentifierAction(R.id.rate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // Rate targets the Play Store app package with a market link for this package name.
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());

        nav.getMenu().performIdentifierAction(R.id.share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share puts the web store link for this package inside a chooser.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), text.getStringExtra(Intent.EXTRA_TEXT));

        nav.getMenu().performIdentifierAction(R.id.about, 0);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        // About shows a dialog instead of opening a screen; its message is the app name and
        // version string.
        assertEquals("FileManager 1.0", shadowOf(about).getMessage().toString());
        settle(activity);
        // After an item is picked, the drawer ends up closed once it has settled.
        assertFalse(drawer.isDrawerOpen(nav));
    }

    @Test
    public void backClosesTheDrawerThenAsksAgainThenFinishes() {
        MainActivity activity = openHome();
        DrawerLayout drawer = activity.findViewById(R.id.drawerlayout);
        NavigationView nav = activity.findViewById(R.id.nav);
        activity.findViewById(R.id.back).performClick();
        settle(activity);
        assertTrue(drawer.isDrawerOpen(nav));

        // With the drawer open, back closes it and the activity stays.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(nav));
        assertFalse(activity.isFinishing());

        // the second press must come within the 2 s (wall clock, a java.util.Timer) that the first arms
        activity.onBackPressed();
        // The first back with the drawer closed shows the press-again toast without finishing.
        assertEquals(activity.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The exit screen follows only the exit ad, which the ad stand-in never has.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Checks the app lock flow: picking apps in AppLockActivity stores them in the AppLockBean table,
 * and MonitorService, listening on the shared EventBus subject, covers a locked app with a
 * SessionRelativeLayout overlay when it comes to the foreground. The service must already be
 * subscribed before the activity saves entries, which is why the test waits for the subject to
 * have observers. Permissions for overlays and usage stats start missing so that the permission
 * prompt appears, and are then granted through Robolectric shadows. The test ends by unlocking a
 * row with a real tap and reopening the list, so it also checks that reopening adds no duplicate
 * rows.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.ui.adapter.EventBus;
import app.ui.adapter.SharedPrefs;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.AppLockBean;
import manager.lhy.com.filemanager.view.customview.SessionRelativeLayout;
import manager.lhy.com.filemanager.view.service.MonitorService;
import rx.subjects.Subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {

    /**
     * Registers an activity with a MAIN/LAUNCHER intent filter, so the package shows up wherever
     * launchable apps are queried.
     */
    private static void installLauncherApp(Application app, String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Reads every stored lock entry in query order, which is the order the assertions compare
     * against.
     */
    private static List<String> lockedPackages() {
        List<String> names = new ArrayList<>();
        for (AppLockBean bean : FileManagerApplication.getAppLockBeanDao().queryBuilder().list()) {
            names.add(bean.getPackageName());
        }
        return names;
    }

    /**
     * Counts the lock overlays currently added to the window manager; the shadow keeps every view
     * that was added and not removed.
     */
    private static int lockOverlays(Context context) {
        int count = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof SessionRelativeLayout) {
                count++;
            }
        }
        return count;
    }

    /**
     * Unlike the other waits, this one asserts at the end, so it fails the test after 30 s instead
     * of returning silently.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void chosenAppsAreLockedAndTheMonitorGuardsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A password and its type are stored first, so the lock has credentials and the flow goes
        // straight to the list instead of asking for setup.
        SharedPrefs.putString(app, "Pwd", "1236");
        SharedPrefs.putString(app, "Pwd_Type", "pattern");
        installLauncherApp(app, "com.example.alpha");
        installLauncherApp(app, "org.example.zeta");
        // startCommand runs onStartCommand with flags 0 and start id 1, which is where the monitor
        // begins its work.
        Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
        // the monitor subscribes to the bus on an io thread; the list tells it of the new entries there
        waitUntil(() -> ((Subject<?, ?>) EventBus.getInstance().getSubject()).hasObservers());

        // UserAppsFragment's "lock" opens the list with the chosen packages
        Intent intent = new Intent(app, AppLockActivity.class);
        // The extra key must match what the activity reads; both packages were made launchable
        // above.
        intent.putStringArrayListExtra("PackageList", new ArrayList<>(Arrays.asList("com.example.alpha", "org.example.zeta")));
        ActivityController<AppLockActivity> controller = Robolectric.buildActivity(AppLockActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycleview);
        // The list fills asynchronously; waiting for the first child also means the inserts into
        // the table are done.
        waitUntil(() -> list.getChildCount() > 0);
        // on first use the app itself is locked too and listed first
        assertEquals(Arrays.asList("com.example.alpha", "org.example.zeta", app.getPackageName()), lockedPackages());
        // The app under test is stored last but shown first, so the display order differs from the
        // table order.
        assertEquals("File Manager", ((TextView) list.getChildAt(0).findViewById(R.id.tv)).getText().toString());

        // without overlay and usage access the prompt asks for both; granted, it closes on return
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The latest dialog is the permission prompt, shown because neither overlay nor usage
        // access has been granted yet.
        assertTrue(prompt.isShowing());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Pausing and resuming runs the activity's resume check again, which now finds both
        // permissions and closes the prompt.
        controller.pause().resume();
        assertFalse(prompt.isShowing());

        // the monitor already knows the new entries: the locked app is covered when it comes up
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The foreground event is dated one second back, so it falls inside the window the monitor
        // reads; 400 ms of looper time lets it poll at least once.
        shadowOf(usm).addEvent("org.example.zeta", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Exactly one overlay shows that zeta was recognised as locked and covered once.
        assertEquals(1, lockOverlays(app));

        // tapping a locked row unlocks it
        View row = list.getChildAt(1);
        // The tap is sent to the centre of the second row, which is the alpha entry.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN followed by an UP 50 ms later at the same point counts as a tap, so it goes
        // through the list's own touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Alpha is removed from the table; zeta and the app itself stay locked.
        assertEquals(Arrays.asList("org.example.zeta", app.getPackageName()), lockedPackages());

        // opened again with the same packages, the list adds no second row for a locked one
        RecyclerView again = Robolectric.buildActivity(AppLockActivity.class, intent).setup().get().findViewById(R.id.recycleview);
        // Reopening with the same two packages adds alpha again at the end, while zeta and the app
        // itself keep their single rows.
        waitUntil(() -> again.getChildCount() > 0);
        assertEquals(Arrays.asList("org.example.zeta", app.getPackageName(), "com.example.alpha"), lockedPackages());
    }
}

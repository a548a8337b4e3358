/*
 * Tests that each SettingsActivity switch stores false under its SharedPrefs key on the first
 * click. It also checks that the status-bar switch reaches a running MonitorService, which cancels
 * notification 0 and later posts it again. Storage is set to mounted and StatFs stats are
 * registered so the service can build its notification. The service must subscribe before any
 * switch is clicked, so the IO scheduler runs immediately while the service starts.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.ui.adapter.SharedPrefs;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.service.MonitorService;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void switchesAreStoredAndTheStatusBarOneReachesMonitorService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers fixed block counts for the storage path so StatFs queries made for the
        // notification return known numbers.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        // The service subscribes to the bus on an io thread: make it subscribe at once, before a switch posts.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        ServiceController<MonitorService> monitor = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
        // The hook is reset straight away so later io work in the test runs on the normal
        // scheduler.
        RxJavaHooks.setOnIOScheduler(null);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is the status-bar notification the service posts when it starts.
        assertNotNull(shadowOf(notifications).getNotification(0));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        // The two arrays run in parallel: buttons[i] toggles keys[i]. Every switch starts on, so
        // one click turns each off.
        int[] buttons = {R.id.usb_btn, R.id.noti_btn, R.id.temp_noti_btn, R.id.memory_noti_btn, R.id.lock_noti_btn, R.id.uninstall_noti_btn};
        String[] keys = {"isSHowUsb", "isSHowNoti", "isSHowTempNoti", "isSHowMemoryNoti", "isSHowLockNoti", "isSHowUninstallNoti"};
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            // With a default of true, this only passes if false was actually stored.
            assertFalse(keys[i], SharedPrefs.getBoolean(app, keys[i], true));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so any work the switch posts to the main thread has run before
        // the cancel is checked.
        assertNull("status-bar notification cancelled", shadowOf(notifications).getNotification(0));
        // The service reads the switch when started again: still no notification.
        monitor.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(0));

        // A new settings screen reads the stored values back; turning the status bar on shows it again.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        // The new screen reads the switch as off from prefs, so one click turns it on. The default
        // of false in the check proves true was stored.
        again.findViewById(R.id.noti_btn).performClick();
        assertTrue(SharedPrefs.getBoolean(app, "isSHowNoti", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications).getNotification(0));
    }
}

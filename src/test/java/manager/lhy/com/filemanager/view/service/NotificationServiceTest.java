/*
 * Exercises NotificationService under Robolectric for a user counted active (last day recorded is
 * today) or inactive (last day is yesterday). It covers the foreground notification, heavy memory,
 * a hot battery, app install and removal, and new documents. In these tests an active user is
 * expected to get a notification and an inactive one a dialog activity. start() stores the
 * preferences before the service starts. Taps are simulated by sending the notification's
 * PendingIntent or by clicking a button in the opened activity. nextTwo reads the pair of screens
 * that a tap opens together.
 */
package manager.lhy.com.filemanager.view.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.ui.adapter.AppConstants;
import app.ui.adapter.AppSettings;
import app.ui.adapter.SharedPrefs;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.view.activity.AppRemoveNoticeActivity;
import manager.lhy.com.filemanager.view.activity.BoostActivity;
import manager.lhy.com.filemanager.view.activity.JunkCleanActivity;
import manager.lhy.com.filemanager.view.activity.MainActivity;
import manager.lhy.com.filemanager.view.activity.MediaStoreProvider;
import manager.lhy.com.filemanager.view.activity.NewFullScanActivity;
import manager.lhy.com.filemanager.view.activity.NotificityGotoAntiActivity;
import manager.lhy.com.filemanager.view.activity.TempActivity;
import manager.lhy.com.filemanager.view.activity.VirusDatabaseUpdatedDialogActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager manager;

    /**
     * Runs before and after every test because these statics outlive a single test. Each test
     * starts with the app in the background and not loading, and none leaves them changed.
     */
    @Before
    @After
    public void appInBackground() {
        // Looked up per test because each test gets a new application.
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FileManagerApplication.appForeground = false;
        AppConstants.isLoading = false;
    }

    private static String day(long offsetDays) {
        // offsetDays is a long, so the millisecond product is computed in long arithmetic; -1
        // gives yesterday as yyyy-MM-dd in the local time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offsetDays * 24 * 3600 * 1000));
    }

    /** Starts the service as SplashActivity does, for a user seen today (active) or only before (inactive). */
    private NotificationService start(boolean activeUser, boolean memoryPrompt) {
        AppSettings.setLastDay(day(activeUser ? 0 : -1));
        SharedPrefs.putBoolean(app, "isSHowMemoryNoti", memoryPrompt);
        NotificationService service = Robolectric.buildService(NotificationService.class,
                new Intent(app, NotificationService.class)).create().startCommand(0, 1).get();
        // Runs what the service posted to the main thread while starting, so its first checks
        // finish before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The classes of the next two activities started together (startActivities), in any order. */
    private static List<String> nextTwo(ShadowContextWrapper shadow) {
        // Idles first so activities started by a sent PendingIntent or a click are recorded. Each
        // getNextStartedActivity call takes the next one from the queue, and callers compare with
        // containsAll because the order is not fixed.
        shadowOf(Looper.getMainLooper()).idle();
        return Arrays.asList(shadow.getNextStartedActivity().getComponent().getClassName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    private String text(Notification notification, int id) {
        return ((TextView) notification.contentView.apply(app, null).findViewById(id)).getText().toString();
    }

    @Test
    public void userIsInactiveUntilTheAppIsOpenedOnTheNewDayAndTheServiceRunsInTheForeground() {
        NotificationService service = start(false, false);
        // A recorded foreground notification shows the service called startForeground.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(AppSettings.isActiveUser());
        assertTrue(AppSettings.isNeedFullScan());

        // MainActivity records the day the app is opened
        AppSettings.setLastDay(day(0));
        // The service is expected to notice the new day within ten seconds of looper time; the
        // test itself only records the day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(AppSettings.isActiveUser());
    }

    @Test
    public void heavyMemoryNotifiesAndTheNotificationButtonOpensBoost() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Only 1024 bytes free, so memory is expected to count as heavy.
        memory.availMem = 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        start(true, true);
        Notification notification = shadowOf(manager).getNotification(1002);
        assertEquals(app.getString(R.string.memory_usage_is_heavy), text(notification, R.id.size_tv));

        // Sends the content intent as a tap would. It is expected to open MainActivity and
        // BoostActivity together and cancel notification 1002.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextTwo(shadowOf(app)).containsAll(Arrays.asList(MainActivity.class.getName(), BoostActivity.class.getName())));
        assertNull(shadowOf(manager).getNotification(1002));
    }

    @Test
    public void hotBatteryOpensTheTemperatureDialogForAnInactiveUserInTheBackground() {
        start(false, false);
        // The battery temperature extra is in tenths of a degree Celsius, so 395 means 39.5 °C.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 395));
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(TempActivity.class.getName(), dialog.getComponent().getClassName());
        // -1 is the default, so a missing dialogType extra fails this check.
        assertEquals(1, dialog.getIntExtra("dialogType", -1));
    }

    @Test
    public void installedAppPromptsAnActiveUserToLockIt() {
        start(true, false);
        // The package name is the scheme-specific part of this URI; an active user is expected to
        // get notification 1003 rather than a dialog.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.protect_yout_app), text(shadowOf(manager).getNotification(1003), R.id.size_tv));
    }

    @Test
    public void removedAppOpensTheResidueDialogWhoseCleanButtonOpensJunkClean() throws Exception {
        start(false, false);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        Intent dialog = null;
        long end = System.currentTimeMillis() + 30000;
        // Polls for up to 30 s, advancing the looper, because the dialog may start only after
        // later looper work.
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            dialog = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AppRemoveNoticeActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("com.example.gone", dialog.getStringExtra("intent_pck_name"));

        // setup() runs create, start and resume, so the layout and its click handlers exist before
        // the click.
        AppRemoveNoticeActivity notice = Robolectric.buildActivity(AppRemoveNoticeActivity.class, dialog).setup().get();
        notice.findViewById(R.id.btn_clean_now).performClick();
        assertTrue(nextTwo(shadowOf(notice)).containsAll(Arrays.asList(MainActivity.class.getName(), JunkCleanActivity.class.getName())));
    }

    private void newDocuments() throws Exception {
        // Registers the app's MediaStoreProvider under the MediaStore authority, so the insert
        // below and the service's queries both go to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File doc = new File(Environment.getExternalStorageDirectory(), "Documents/new.pdf");
        doc.getParentFile().mkdirs();
        new FileOutputStream(doc).close();
        ContentValues row = new ContentValues();
        row.put("_data", doc.getAbsolutePath());
        // The _data column carries the file's absolute path, as in MediaStore.
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        // A stored count of 0 makes the one document above count as new; the scan test expects it
        // raised to 1.
        SharedPrefs.putInt(app, "last_doc_num_noti", 0);
    }

    /**
     * Returns the first activity started within 30 s of polling, or null on timeout.
     */
    private Intent waitForStartedActivity() throws Exception {
        Intent next = null;
        long end = System.currentTimeMillis() + 30000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void newDocumentsNotifyAnActiveUserOfTheVirusDatabaseAndTheTapOpensTheScan() throws Exception {
        newDocuments();
        start(true, false);
        long end = System.currentTimeMillis() + 30000;
        // Notification 2400 is the new-documents prompt for an active user; the loop ends once it
        // is posted.
        while (shadowOf(manager).getNotification(2400) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(manager).getNotification(2400).contentIntent.send();
        Intent trampoline = waitForStartedActivity();
        // The tap opens NotificityGotoAntiActivity first, and that activity starts the two scan
        // screens when it is set up below.
        assertEquals(NotificityGotoAntiActivity.class.getName(), trampoline.getComponent().getClassName());

        NotificityGotoAntiActivity activity = Robolectric.buildActivity(NotificityGotoAntiActivity.class, trampoline).setup().get();
        assertTrue(nextTwo(shadowOf(activity)).containsAll(Arrays.asList(MainActivity.class.getName(), NewFullScanActivity.class.getName())));
        assertEquals(1, SharedPrefs.getInt(app, "last_doc_num_noti", 0));
    }

    @Test
    public void newDocumentsShowAnInactiveUserTheVirusDatabaseDialogWhoseOkOpensTheScan() throws Exception {
        newDocuments();
        start(false, false);
        Intent dialog = waitForStartedActivity();
        // An inactive user gets this dialog activity instead of notification 2400.
        assertEquals(VirusDatabaseUpdatedDialogActivity.class.getName(), dialog.getComponent().getClassName());

        VirusDatabaseUpdatedDialogActivity activity = Robolectric.buildActivity(VirusDatabaseUpdatedDialogActivity.class, dialog).setup().get();
        activity.findViewById(R.id.tv_ok_btn).performClick();
        assertTrue(nextTwo(shadowOf(activity)).containsAll(Arrays.asList(MainActivity.class.getName(), NewFullScanActivity.class.getName())));
        assertTrue(activity.isFinishing());
    }
}

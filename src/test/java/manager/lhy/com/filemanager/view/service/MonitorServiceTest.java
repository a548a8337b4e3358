/*
 * Drives MonitorService under Robolectric and checks four of its jobs. It keeps an ongoing
 * notification of used and total storage, which an EventBus settings message removes. It purges
 * recycle-bin entries older than seven days from disk and from the DeleteBean table. It opens
 * UsbActivity once per USB plug while isSHowUsb allows it, and it caches the home grid items.
 * waitFor polls a condition while advancing the main looper, and write creates the empty files the
 * scans find.
 */
package manager.lhy.com.filemanager.view.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.ui.adapter.EventBus;
import app.ui.adapter.SharedPrefs;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.DeleteBean;
import manager.lhy.com.filemanager.model.bean.ItemBean;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.view.activity.UsbActivity;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls for up to 30 s of real time. Each round runs 100 ms of main-looper time and then
     * sleeps 20 ms, so background threads progress. The last call is returned, so a timeout gives
     * false and the caller's assertTrue fails.
     */
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return done.call();
    }

    private MonitorService start() {
        // startCommand(0, 1) passes no flags and start id 1; get() returns the service so tests
        // can read its state.
        return Robolectric.buildService(MonitorService.class, new Intent(app, MonitorService.class)).create().startCommand(0, 1).get();
    }

    /**
     * Creates missing parent folders and an empty file, truncating one that exists, and returns
     * the same file for chaining.
     */
    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }

    @Test
    public void storageNotificationShowsUsedOfTotalUntilTheSettingTurnsItOff() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 16 GB of 4 KB blocks, 4 GB of them free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        // The service subscribes to the bus on an io thread: make it subscribe at once, before the test posts.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        start();
        // Restores the default io scheduler once the subscription is made, so later work and later
        // tests are not forced onto the calling thread.
        RxJavaHooks.setOnIOScheduler(null);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> shadowOf(manager).getNotification(0) != null));
        Notification notification = shadowOf(manager).getNotification(0);
        // The RemoteViews are inflated into real views so the text the service set in noti_size
        // can be read.
        TextView size = (TextView) notification.contentView.apply(app, null).findViewById(R.id.noti_size);
        // Used is total minus available: 16 GB minus 4 GB gives 12, shown with one decimal.
        assertEquals("12.0GB/16.0GB", size.getText().toString());
        // FLAG_ONGOING_EVENT keeps the user from swiping this notification away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The settings message with false turns the notification off, and the test then waits for
        // id 0 to be cancelled.
        EventBus.getInstance().post(new RxBusBean("SettingsActivity", false));
        assertTrue(waitFor(() -> shadowOf(manager).getNotification(0) == null));
    }

    @Test
    public void purgesRecycleBinEntriesOlderThanSevenDays() throws Exception {
        File bin = new File(Environment.getExternalStorageDirectory(), ".Recyclebin");
        final File old = write(new File(bin, "old.txt"));
        File recent = write(new File(bin, "recent.txt"));
        long day = 24L * 60 * 60 * 1000;
        // The fourth argument is a time eight days ago, past the seven-day limit. The third is the
        // file's place in the bin, which getAfterDeletePath returns below.
        FileManagerApplication.getDeleteBeanDao().insert(new DeleteBean(null, "/sdcard/old.txt", old.getAbsolutePath(), System.currentTimeMillis() - 8 * day, 0, "old.txt", false));
        FileManagerApplication.getDeleteBeanDao().insert(new DeleteBean(null, "/sdcard/recent.txt", recent.getAbsolutePath(), System.currentTimeMillis() - day, 0, "recent.txt", false));

        start();
        // Waits for both effects, the file deleted and its row removed, since they need not happen
        // together.
        assertTrue(waitFor(() -> !old.exists() && FileManagerApplication.getDeleteBeanDao().queryBuilder().list().size() == 1));
        assertTrue(recent.exists());
        assertEquals(recent.getAbsolutePath(), FileManagerApplication.getDeleteBeanDao().queryBuilder().list().get(0).getAfterDeletePath());
    }

    @Test
    public void usbPlugOpensTheUsbPromptOncePerPlugWhileEnabled() throws Exception {
        // the screens bind the started service and unbind when they close; it keeps watching
        Robolectric.buildService(MonitorService.class, new Intent(app, MonitorService.class)).create().startCommand(0, 1).bind().unbind();
        Intent plugged = new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true);
        app.sendBroadcast(plugged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UsbActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second plug with no unplug in between must not open the prompt again.
        // getNextStartedActivity consumes each intent, so null means nothing new was started.
        app.sendBroadcast(plugged);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The unplug resets the once-per-plug state, so on the next plug only the preference
        // turned off below can block the prompt.
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", false));
        SharedPrefs.putBoolean(app, "isSHowUsb", false);
        app.sendBroadcast(plugged);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cachesTheHomeGridItemsForTheBoundScreens() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        write(new File(downloads, "a.pdf"));
        write(new File(downloads, "b.zip"));
        final String downloadName = app.getString(R.string.download);
        final MonitorService service = start();
        // Waits until the grid holds the Downloads item with a count of 2, the two files written
        // above; a missing list or item keeps it waiting.
        assertTrue(waitFor(() -> {
            if (service.getItemBeans() == null) {
                return false;
            }
            for (ItemBean item : service.getItemBeans()) {
                if (item.getName().equals(downloadName)) {
                    return item.getNum() == 2;
                }
            }
            return false;
        }));
        assertEquals(11, service.getItemBeans().size());
    }
}

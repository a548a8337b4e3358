/*
 * Tests junk scanning and cleaning on a faked external storage tree. The tree holds a cache
 * folder, a thumbnail, a log, the data of an uninstalled app, the data of an installed app, and an
 * ordinary document. The test waits for the scan's grouped list to show the thumbnail group,
 * checks the total found, unchecks thumbnails, and cleans. It then reads the finish screen's
 * intent and compares the freed size with the files actually removed. A package manager shadow
 * answers the free-storage call at once.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import manager.lhy.com.filemanager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JunkCleanActivityTest.ShadowFreeingPackageManager.class)
public class JunkCleanActivityTest {

    private static File write(File file, int bytes) throws IOException {
        // Creates the parent folders and writes the given number of zero bytes, then returns the
        // file so the test can check it afterwards.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    @Test
    public void scansGroupsAndCleansWhatIsChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        File cache = write(new File(root, "Music/cache/a.bin"), 3000);
        File thumb = write(new File(root, "DCIM/.thumbnails/t.jpg"), 5000);
        File log = write(new File(root, "Download/app.log"), 700);
        // com.gone.app is never installed, so its data folder counts as a leftover: 11000 + 2000 =
        // 13000 bytes.
        File leftover = write(new File(root, "Android/data/com.gone.app/files/x.dat"), 11000);
        File leftoverCache = write(new File(root, "Android/data/com.gone.app/cache/c.bin"), 2000);
        // The same size in the folder of an app that is installed below, which keeps it out of the
        // leftovers.
        File kept = write(new File(root, "Android/data/com.kept.app/files/y.dat"), 13000);
        // An ordinary document that is not junk.
        File keep = write(new File(root, "Documents/report.txt"), 400);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.kept.app";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.kept.app";
        shadowOf(app.getPackageManager()).installPackage(installed);

        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class,
                new Intent(app, JunkCleanActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_scan_result);
        View thumbnailCheck = null;
        long end = System.currentTimeMillis() + 30000;
        // Polls until the thumbnail group's row shows, for up to 30 seconds of wall time,
        // advancing the looper 100 ms per round.
        while (thumbnailCheck == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_group_title);
                // Rows are matched by the thumbnail group's title rather than by position.
                if (title != null && activity.getString(R.string.thumbnail).contentEquals(title.getText())) {
                    thumbnailCheck = list.getChildAt(i).findViewById(R.id.iv_check);
                }
            }
        }
        // cache 3000 + log 700 + thumbnail 5000 + leftover 13000 bytes were found, the leftover's
        // cache folder only as part of the leftover
        assertEquals("21.19", ((TextView) activity.findViewById(R.id.tv_junk_size)).getText().toString().trim());
        // Unchecking thumbnails leaves 3000 + 700 + 13000 = 16700 bytes to clean.
        thumbnailCheck.performClick();
        activity.findViewById(R.id.btn_clean).performClick();

        Intent next = null;
        end = System.currentTimeMillis() + 30000;
        // getNextStartedActivity consumes the intent, so the loop stops at the first activity
        // started after the clean.
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(JunkCleanFinishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3000 + 700 + 13000, next.getLongExtra("size", 0));
        // Both files of the leftover are gone, its cache folder included.
        assertFalse(cache.exists() || log.exists() || leftover.exists() || leftoverCache.exists());
        // The unchecked thumbnail, the installed app's data and the document all stay.
        assertTrue(thumb.exists() && kept.exists() && keep.exists());
    }

    /** The system calls the observer back once it has freed the app caches; Robolectric never does. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ShadowFreeingPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            try {
                // Reports success to the observer at once, with a null package name.
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                // onRemoveCompleted declares RemoteException, but this override cannot, so it is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
}

/*
 * Drives AppUninstallFragment inside a real AppActivity under Robolectric, with a fake media store
 * that lists the Download folder of external storage. The tests tap and long-press rows through
 * synthetic touch events, then wait for background work by polling while advancing the main
 * looper. They check the list, the started activities, the files on disk and the DeleteBean rows.
 * Only .apk files are listed, a delete moves the file into .Recyclebin and records it, and a file
 * of the same name already in the bin is kept.
 */
package app.ui.adapter;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.DeleteBean;
import manager.lhy.com.filemanager.view.activity.AppActivity;
import manager.lhy.com.filemanager.view.activity.JunkCleanFinishActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUninstallFragmentTest {

    /** The media store's files table: every file under external storage. */
    public static class FilesProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Selection and order are ignored, so every file in Download comes back, notes.txt
         * included, and the fragment must leave non-apk files out itself. Each row holds the path,
         * the size in bytes and the last-modified time in seconds, in that order, so the caller's
         * projection must name three matching columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            File[] files = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
            for (File file : files == null ? new File[0] : files) {
                cursor.addRow(new Object[]{file.getAbsolutePath(), file.length(), file.lastModified() / 1000});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Touches the row's centre. The looper advances by holdMs while the finger is down, so a hold
     * longer than the long-press timeout fires the long press and 10 ms acts as a plain tap; the
     * final idle runs the click handlers.
     */
    private static void touch(RecyclerView list, View row, long holdMs) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 30 s of real time, sleeping 20 ms and advancing the main looper by 100 ms
     * each round so results posted from background threads get delivered. The last assert fails if
     * time runs out first.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    private static AppUninstallFragment openFragment() {
        // setup() takes the activity through create, start and resume, so its fragments exist. The
        // method returns null when none of them is an AppUninstallFragment.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppUninstallFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppUninstallFragment) {
                fragment = (AppUninstallFragment) f;
            }
        }
        return fragment;
    }

    @Test
    public void apkFilesAreListedAndDeletedToTheRecycleBin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File apk = new File(dir, "game.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[2048]);
        out.close();
        new File(dir, "notes.txt").createNewFile();
        // Registers FilesProvider under the media store authority, so the fragment's queries reach
        // it.
        Robolectric.setupContentProvider(FilesProvider.class, MediaStore.AUTHORITY);

        AppUninstallFragment fragment = openFragment();
        RecyclerView list = fragment.getView().findViewById(R.id.recycleview);
        waitUntil(() -> list.getChildCount() > 0);
        // Two files exist but only one row is shown, so only the .apk is listed.
        assertEquals(1, list.getChildCount());
        assertEquals("game.apk", ((TextView) list.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        assertTrue(((TextView) fragment.getView().findViewById(R.id.size)).getText().toString().startsWith("1 apps"));

        // a tap opens the file for installing
        touch(list, list.getChildAt(0), 10);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());

        // long press selects; while the recycle bin cannot be written, delete keeps the file
        File binned = new File(Environment.getExternalStorageDirectory(), ".Recyclebin/game.apk");
        // Creates a plain file named .Recyclebin, so the bin folder cannot be made and the move
        // has to fail.
        binned.getParentFile().createNewFile();
        touch(list, list.getChildAt(0), ViewConfiguration.getLongPressTimeout() + 100);
        touch(list, list.getChildAt(0), 10);
        fragment.getView().findViewById(R.id.uninstall).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());  // the loading view goes when the task is done
        assertTrue(apk.exists());
        // A failed move records no DeleteBean row.
        assertTrue(FileManagerApplication.getDeleteBeanDao().queryBuilder().list().isEmpty());

        // then delete moves it to the recycle bin
        binned.getParentFile().delete();
        fragment.getView().findViewById(R.id.uninstall).performClick();
        // Success is detected by the finish screen being started.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent finish = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkCleanFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertFalse(apk.exists());
        assertEquals(2048, binned.length());
        List<DeleteBean> rows = FileManagerApplication.getDeleteBeanDao().queryBuilder().list();
        assertEquals(1, rows.size());
        // Both sides are made absolute, so the form of the stored path does not matter.
        assertEquals(binned.getAbsolutePath(), new File(rows.get(0).getAfterDeletePath()).getAbsolutePath());
        // The deleted item is also gone from the adapter.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingAnApkKeepsASameNamedOneAlreadyInTheRecycleBin() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "game.apk"));
        out.write(new byte[2048]);
        out.close();
        File earlier = new File(Environment.getExternalStorageDirectory(), ".Recyclebin/game.apk");
        // A 10-byte file of the same name is already in the bin before the delete.
        earlier.getParentFile().mkdirs();
        out = new FileOutputStream(earlier);
        out.write(new byte[10]);
        out.close();
        Robolectric.setupContentProvider(FilesProvider.class, MediaStore.AUTHORITY);

        AppUninstallFragment fragment = openFragment();
        RecyclerView list = fragment.getView().findViewById(R.id.recycleview);
        waitUntil(() -> list.getChildCount() > 0);
        touch(list, list.getChildAt(0), ViewConfiguration.getLongPressTimeout() + 100);
        touch(list, list.getChildAt(0), 10);
        fragment.getView().findViewById(R.id.uninstall).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // The earlier file keeps its 10 bytes, and the new DeleteBean points to a different path
        // that holds the 2048 bytes.
        assertEquals(10, earlier.length());
        String binned = FileManagerApplication.getDeleteBeanDao().queryBuilder().list().get(0).getAfterDeletePath();
        assertFalse(earlier.getAbsolutePath().equals(binned));
        assertEquals(2048, new File(binned).length());
    }
}

/*
 * Walks the privacy vault through a full cycle of hiding, renaming, viewing, unhiding and deleting
 * on Robolectric. At each step it checks files on disk, media store rows and the SelectImage
 * table. The test writes two random-byte images to Camera and registers them in the media
 * provider. It then drives the vault, album, picker and folder screens in turn, moving between
 * them through the intents each screen starts. waitFor and waitForRows poll while pumping the main
 * looper, tap sends a real touch to a laid-out row and is shared with ImageProcessingTest, and
 * indexOf reads the table's order to find one image's row.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import com.andexert.library.RippleView;

import app.ui.adapter.AppConstants;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.SelectImage;
import manager.lhy.com.filemanager.model.bean.SelectImageDao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyFolderActivityTest {


    /**
     * Fails after 30 seconds; each pass idles the main looper and sleeps 20 ms so background loads
     * can post their results.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                // Waits for an exact count of laid-out child views, which is not the adapter's
                // item count.
                return list.getAdapter() != null && list.getChildCount() == rows;
            }
        });
    }

    /**
     * position indexes the list's current child views, so the row must be on screen. The touch
     * lands in the middle of that child, in the list's own coordinates, since getLeft and getTop
     * are relative to the parent.
     */
    static void tap(RecyclerView list, int position) {
        View child = list.getChildAt(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP 50 ms apart at the same point read as a click on the row; idling
        // afterwards runs the click handler and anything it posts.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the bytes as they are, with no image encoding, and inserts a row with the file's
     * path, size and modification time in seconds.
     */
    private static File addImage(File dir, String name, byte[] bytes) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static int mediaRows(File file) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getPath()}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void hiddenImagesStayUnreadableUntilUnhiddenOrDeleted() throws Exception {
        // Registers MediaStoreProvider under the media authority for this test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), "Camera");
        dir.mkdirs();
        byte[] first = new byte[9000];
        byte[] second = new byte[3000];
        // Seeded random bytes give each file known content, so later checks can tell whether it
        // changed and whether unhiding restores it exactly.
        new Random(1).nextBytes(first);
        new Random(2).nextBytes(second);
        File one = addImage(dir, "one.jpg", first);
        File two = addImage(dir, "two.jpg", second);

        // Vault home: create the folder "Trip" on the Photos tab.
        PrivacyFolderActivity vault = Robolectric.buildActivity(PrivacyFolderActivity.class).setup().get();
        final RecyclerView folders = vault.findViewById(R.id.vp).findViewById(R.id.rv);
        // The folder list has one row before any folder is made, and the new folder appears as the
        // second row.
        waitForRows(folders, 1);
        vault.findViewById(R.id.flb_folder).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlist_edit)).setText("Trip");
        dialog.findViewById(R.id.ok_tx).performClick();
        waitForRows(folders, 2);
        assertEquals("Trip", ((TextView) folders.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // Hide both images into "Trip": image folders, then the folder's images, then the vault folder.
        vault.findViewById(R.id.flb_photo).performClick();
        SelectImageFloderActivity albums = Robolectric.buildActivity(SelectImageFloderActivity.class,
                shadowOf(vault).getNextStartedActivity()).setup().get();
        RecyclerView albumList = albums.findViewById(R.id.recycle);
        // Both images sit in Camera, so there is one album.
        waitForRows(albumList, 1);
        tap(albumList, 0);
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        RecyclerView imageList = picker.findViewById(R.id.rv);
        waitForRows(imageList, 2);
        // The handlers are called directly with the button views instead of through clicks; select
        // all, then lock, opens a dialog listing the target folders.
        picker.onComplete((RippleView) picker.findViewById(R.id.rv_select_all));
        picker.onComplete((RippleView) picker.findViewById(R.id.rv_lock));
        RecyclerView targets = ShadowAlertDialog.getLatestDialog().findViewById(R.id.recycleview);
        waitForRows(targets, 2);
        // Row 1 of the dialog is "Trip", the same order as the home list.
        tap(targets, 1);
        waitForRows(imageList, 0);

        // Once the images are hidden, there is a table row for each, neither file holds its
        // original bytes, and neither path has a media store row.
        assertEquals(2, FileManagerApplication.getSelectImageDao().queryBuilder().list().size());
        assertFalse(Arrays.equals(first, Files.readAllBytes(one.toPath())));
        assertFalse(Arrays.equals(second, Files.readAllBytes(two.toPath())));
        assertEquals(0, mediaRows(one));
        assertEquals(0, mediaRows(two));

        // Rename "Trip" to "Away" from the folder's menu: its items follow the folder.
        folders.getChildAt(1).findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rename).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlist_edit)).setText("Away");
        dialog.findViewById(R.id.ok_tx).performClick();
        // Dismisses the menu popup so it does not stay open over the list.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        waitForRows(folders, 2);
        // Measures and lays out the list again at its current size, so its rows are bound before
        // the next tap.
        folders.measure(0, 0);
        folders.layout(0, 0, folders.getWidth(), folders.getHeight());
        assertEquals(2, FileManagerApplication.getSelectImageDao().queryBuilder()
                .where(SelectImageDao.Properties.FloderName.eq("Away")).list().size());

        // Open "Away": both items, the viewer shows the vault's readable copy.
        tap(folders, 1);
        ShowSelectImgActivity trip = Robolectric.buildActivity(ShowSelectImgActivity.class,
                shadowOf(vault).getNextStartedActivity()).setup().get();
        RecyclerView items = trip.findViewById(R.id.recycleview);
        waitForRows(items, 2);
        tap(items, 0);
        assertEquals(LookImageActivity.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
        String shown = AppConstants.imageList.get(0).getImagePath();
        SelectImage row = FileManagerApplication.getSelectImageDao().queryBuilder().list().get(0);
        // The viewer gets the vault-copy path of the first table row, which assumes the list and
        // the table share an order.
        assertEquals(row.getPrivacacyPath(), shown);

        // Unhide "one", delete "two" for good.
        trip.onComplete((RippleView) trip.findViewById(R.id.rv_change));
        // The tap between rv_change and rv_unlock picks which item is unhidden; indexOf finds the
        // row holding one.jpg.
        tap(items, indexOf("one.jpg"));
        trip.onComplete((RippleView) trip.findViewById(R.id.rv_unlock));
        waitForRows(items, 1);
        // Unhiding restores the original bytes exactly and passes the original path to the media
        // scanner.
        assertArrayEquals(first, Files.readAllBytes(one.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(one.getPath()));
        // With one item left, index 0 is two.jpg.
        tap(items, 0);
        trip.onComplete((RippleView) trip.findViewById(R.id.rv_delete));
        waitForRows(items, 0);
        // Deleting removes both the file itself and the last table row.
        assertFalse(two.exists());
        assertTrue(FileManagerApplication.getSelectImageDao().queryBuilder().list().isEmpty());
    }

    /**
     * Valid only with exactly two rows and name among them: when the first row is not name the
     * answer is 1. It relies on the table's query order matching the list.
     */
    private static int indexOf(String name) {
        java.util.List<SelectImage> rows = FileManagerApplication.getSelectImageDao().queryBuilder().list();
        return rows.get(0).getImgName().equals(name) ? 0 : 1;
    }
}

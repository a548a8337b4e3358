/*
 * Robolectric tests of the file browser over shadow external storage. setUp writes a Docs folder,
 * note.txt and b.mp3, opens the activity and waits for its background load to fill the list.
 * Helpers find rows by their tv text and drive them with clicks or real touch events, because
 * select mode is entered by a held press. Each test walks one flow: crumb and back navigation with
 * file open and grid switch, rename, copy and paste through a second activity, delete into the
 * recycle bin with its database rows, and search plus share.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.DeleteBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageActivityTest {

    /**
     * Set in setUp before each test; note is kept so tests can check the same file before and
     * after it moves.
     */
    private File root, docs, note;
    private LocalStorageActivity activity;
    private RecyclerView list;

    /**
     * Creates missing parent folders first and returns the file, so the caller can keep a handle
     * in one expression.
     */
    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    static String read(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        byte[] b = new byte[(int) file.length()];
        in.read(b);
        in.close();
        return new String(b, "UTF-8");
    }

    /**
     * Advances the paused main looper by 50 ms, running whatever callbacks are due in that window.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles the main looper until the condition holds (loads run in the background). */
    static void waitUntil(BooleanSupplier done) throws Exception {
        // Loads finish on other threads, so each round both idles the looper and sleeps 10 ms of
        // real time. After 30 s of wall clock it gives up without failing and leaves the check to
        // the caller.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    static void waitForRows(RecyclerView list, int rows) throws Exception {
        // Compares the adapter's item count rather than laid-out children; the assertion after the
        // wait is what fails a load that timed out.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /**
     * Searches only rows currently attached as children, and the name must equal the tv text
     * exactly, e.g. "Docs" matches but "docs" does not.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv);
            if (tv != null && name.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A finger held on a row turns on select mode (the rebind cancels the release's click). */
    static void press(RecyclerView list, View child, long millis) {
        // Touches the centre of the child in list coordinates, so the down and the up land on the
        // same row.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The gap between down and up is looper time: 1000 ms reads as a long press, 10 ms as a
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Long press to enter select mode, then a tap that selects the row. */
    static void select(RecyclerView list, String name) {
        // The row is looked up a second time because the long press rebinds it, and the tap must
        // go to the row found after that.
        press(list, row(list, name), 1000);
        row(list, name).performClick();
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Before
    public void setUp() throws Exception {
        // Mounting the shadow external storage lets the activity list the directory that the files
        // below are written into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        docs = new File(root, "Docs");
        write(new File(docs, "inner.txt"), "inner");
        note = write(new File(root, "note.txt"), "hello");
        write(new File(root, "b.mp3"), "b");
        activity = Robolectric.buildActivity(LocalStorageActivity.class, new Intent()).setup().get();
        list = activity.findViewById(R.id.recycleview);
        waitForRows(list, 4);  // Docs, b.mp3, the ad row, note.txt
    }

    @Test
    public void navigatesWithCrumbsAndBackOpensFilesAndSwitchesToGrid() throws Exception {
        RecyclerView crumbs = activity.findViewById(R.id.top_bar);
        row(list, "Docs").performClick();
        waitForRows(list, 1);
        // Two crumbs, root and Docs. A 10 ms press on the first returns to root and trims the bar
        // back to one crumb.
        assertEquals(2, crumbs.getAdapter().getItemCount());
        press(crumbs, crumbs.getChildAt(0), 10);
        waitForRows(list, 4);
        assertEquals(1, crumbs.getAdapter().getItemCount());

        row(list, "Docs").performClick();
        waitForRows(list, 1);
        // Back inside a subfolder goes up one level and keeps the activity open.
        activity.onBackPressed();
        waitForRows(list, 4);

        row(list, "note.txt").performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("note.txt"));

        activity.findViewById(R.id.change).performClick();
        waitForRows(list, 3);  // the grid has no ad row
        // At the root, back finishes the activity even in grid mode.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renamedFileOpensUnderItsNewPath() throws Exception {
        select(list, "note.txt");
        activity.findViewById(R.id.rename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.playlist_edit)).setText("renamed.txt");
        dialog.findViewById(R.id.ok_tx).performClick();
        idle();
        // The rename moves the file itself: the old path is gone and its bytes sit under the new
        // name.
        assertFalse(note.exists());
        assertEquals("hello", read(new File(root, "renamed.txt")));

        activity.onBackPressed();  // leaves select mode
        idle();
        row(list, "renamed.txt").performClick();
        assertTrue(nextStarted().getData().toString().endsWith("renamed.txt"));
    }

    @Test
    public void copiesTheSelectionIntoTheFolderPastedIn() throws Exception {
        select(list, "b.mp3");
        activity.findViewById(R.id.copys).performClick();
        Intent paste = nextStarted();
        // Copy does not paste in place; it starts another LocalStorageActivity, and the paste
        // happens there.
        assertEquals(LocalStorageActivity.class.getName(), paste.getComponent().getClassName());

        LocalStorageActivity target = Robolectric.buildActivity(LocalStorageActivity.class, paste).setup().get();
        RecyclerView targetList = target.findViewById(R.id.recycleview);
        waitForRows(targetList, 4);
        // The copy bar shows in the activity built from that intent.
        assertEquals(View.VISIBLE, target.findViewById(R.id.copy_layout).getVisibility());
        row(targetList, "Docs").performClick();
        waitForRows(targetList, 1);
        ((RadioButton) target.findViewById(R.id.copy)).setChecked(true);
        // Checking the copy button pastes into the folder now shown, so Docs grows from inner.txt
        // alone to two rows.
        waitForRows(targetList, 2);
        assertEquals("b", read(new File(docs, "b.mp3")));
        // The source still holds its bytes, so this is a copy rather than a move.
        assertEquals("b", read(new File(root, "b.mp3")));
    }

    @Test
    public void deletesTheSelectionIntoTheRecycleBin() throws Exception {
        select(list, "note.txt");
        row(list, "b.mp3").performClick();
        activity.findViewById(R.id.delete).performClick();
        // the rows leave the list on the worker; the finish page opens after, on the main thread
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        waitForRows(list, 1);
        assertFalse(note.exists());
        List<DeleteBean> rows = FileManagerApplication.getDeleteBeanDao().loadAll();
        assertEquals(2, rows.size());
        // The order from loadAll is not relied on; the two bin rows are told apart by name.
        DeleteBean song = rows.get(0).getName().equals("b.mp3") ? rows.get(0) : rows.get(1);
        DeleteBean doc = rows.get(0) == song ? rows.get(1) : rows.get(0);
        assertEquals(note.getAbsolutePath(), doc.getBeforeDeletePath());
        // The after-delete path holds the original bytes, so delete moves the file into the bin
        // rather than erasing it.
        assertEquals("hello", read(new File(doc.getAfterDeletePath())));
        // the category codes the bin's grid reads: 4 document, 2 music
        assertEquals(4, doc.getType());
        assertEquals(2, song.getType());
        assertEquals(JunkCleanFinishActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void searchesByNameAndSharesTheMatch() throws Exception {
        // Registers the test media store under the "media" authority, so the activity's search
        // query has a provider to reach.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ContentValues row = new ContentValues();
        row.put("_data", note.getAbsolutePath());
        row.put("title", "note");
        // Inserted through the file URI, the row gets media_type 0 from the provider and a title
        // of "note".
        activity.getContentResolver().insert(Uri.parse("content://media/external/file"), row);

        activity.findViewById(R.id.search).performClick();
        ((EditText) activity.findViewById(R.id.search_et)).setText("not");
        // Typing "not" narrows the list to the one matching file.
        waitForRows(list, 1);
        select(list, "note.txt");
        activity.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted();
        // Share wraps the send intent in a chooser; its EXTRA_STREAM must point at the selected
        // file.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("note.txt"));
    }
}

/*
 * Tests the recycle bin screen against real files on Robolectric's external storage and the
 * DeleteBean DAO. Each item is seeded as a file moved under .Recyclebin plus a DAO row. The screen
 * loads them off the main thread, so the test polls until the list settles. Helpers find rows by
 * visible text, enter select mode with a simulated long press, and wait with a wall-clock timeout
 * while pumping the main looper. The first test runs sort, restore, permanent delete and copy-out
 * one after another on the same screen, so each step's counts depend on the one before.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import app.ui.adapter.AppConstants;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.DeleteBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecyclebinActivityTest {

    private RecyclebinActivity activity;
    private RecyclerView list;

    /**
     * Parent directories are created first, so paths under new folders such as Docs work. An
     * existing file is overwritten.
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
        // The buffer is sized from file.length() and decoded as UTF-8, the same encoding write
        // uses.
        byte[] b = new byte[(int) file.length()];
        in.read(b);
        in.close();
        return new String(b, "UTF-8");
    }

    static void idle() {
        // Each call advances 50 ms of looper time. That lets posted work and short delays run
        // without jumping past longer timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls for up to 30 seconds of real time, because loading runs on other threads. Each round
     * pumps the main looper so results posted back get delivered. The final assertTrue fails the
     * test if the condition never became true.
     */
    static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        // One more idle after the loop flushes anything posted by the work that made the condition
        // true.
        idle();
        assertTrue(done.call());
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals text exactly, and stops
     * at the first match.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the list's current children, the rows laid out on screen, are searched. A missing row
     * throws AssertionError instead of returning null, so the failure shows at the call site.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Long press for select mode, then a tap that selects the row. */
    static void select(RecyclerView list, String name) {
        View child = row(list, name);
        // The touch point is the row's centre: its left and top plus half its width and height.
        // For example, left 0 with width 480 gives x 240.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down event is held for one second of looper time so the long-press timeout fires
        // before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The row is looked up again because entering select mode may have rebound the list's
        // views.
        row(list, name).performClick();
        idle();
    }

    /** A file deleted into the bin as the app records it: moved under .Recyclebin plus a DeleteBean row. */
    static File binned(String original, String text, long time) throws Exception {
        // The bin file keeps only the original's file name and sits under .Recyclebin at the
        // storage root.
        File bin = write(new File(Environment.getExternalStorageDirectory(), ".Recyclebin/" + new File(original).getName()), text);
        // The id is null so the DAO assigns it, followed by the original path, the bin path and
        // the deletion time. The time is what the default sort orders by.
        FileManagerApplication.getDeleteBeanDao().insert(new DeleteBean(null, original, bin.getAbsolutePath(), time, 4, bin.getName(), false));
        return bin;
    }

    private void open() throws Exception {
        // An empty Intent is enough here, because the screen is given nothing through it.
        activity = Robolectric.buildActivity(RecyclebinActivity.class, new Intent()).setup().get();
        list = activity.findViewById(R.id.recycleview);
    }

    @Test
    public void listsSortsRestoresDeletesForeverAndCopiesOut() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File a = new File(root, "Docs/a.txt"), b = new File(root, "b.txt"), c = new File(root, "c.txt");
        File binA = binned(a.getAbsolutePath(), "aaa", 1000);
        File binB = binned(b.getAbsolutePath(), "bbb", 3000);
        // Deletion times 3000, 2000 and 1000 put b first in newest-first order, then c, then a.
        // Sorting by name puts a first.
        binned(c.getAbsolutePath(), "ccc", 2000);
        open();
        // The adapter is set only when loading finishes, so the null check must come before
        // getItemCount.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertTrue(shows(list.getChildAt(0), "b.txt"));  // newest deletion first

        // R.id.item opens the sort popup, which is then fetched as the latest popup window shown.
        activity.findViewById(R.id.item).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.sort_name).performClick();
        idle();
        assertTrue(shows(list.getChildAt(0), "a.txt"));

        select(list, "a.txt");
        // Restore moves a.txt back to its original path under Docs.
        activity.findViewById(R.id.share).performClick();  // the "reduction" slot
        waitUntil(() -> "Reduction success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("aaa", read(a));
        assertFalse(binA.exists());
        // Restoring also removes the DAO row, so the count drops from 3 to 2.
        assertEquals(2, FileManagerApplication.getDeleteBeanDao().count());

        select(list, "b.txt");
        activity.findViewById(R.id.delete).performClick();
        // Permanent delete ends by starting the finish screen, so a started activity marks
        // completion. peek leaves it queued for the check below.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(binB.exists());
        // b.txt was never at its original path, and deleting forever must not create it there.
        assertFalse(b.exists());
        assertEquals(1, FileManagerApplication.getDeleteBeanDao().count());
        assertEquals(JunkCleanFinishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        select(list, "c.txt");
        activity.findViewById(R.id.copy).performClick();
        assertEquals(LocalStorageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Copy-out passes the bin path, not the original path, to LocalStorageActivity through the
        // static AppConstants.pathList.
        assertEquals(new File(root, ".Recyclebin/c.txt").getAbsolutePath(), AppConstants.pathList.get(0));
    }

    @Test
    public void anEmptyBinShowsTheEmptyView() throws Exception {
        open();
        // With an empty DAO, the nofile view becomes visible once loading completes.
        waitUntil(() -> activity.findViewById(R.id.nofile).getVisibility() == View.VISIBLE);
        // The test only requires that tapping change on an empty list still lets back finish the
        // screen.
        activity.findViewById(R.id.change).performClick();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

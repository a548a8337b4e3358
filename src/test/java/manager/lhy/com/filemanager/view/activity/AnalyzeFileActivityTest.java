/*
 * Drives AnalyzeFileActivity with two real files handed over in its start intent. A plain click
 * opens a file, a long press enters select mode, a click selects, and share and delete act on the
 * selection only. Two presses of back end the activity, whose result reports the deleted path.
 * Static helpers write files, idle the looper briefly and find rows by their visible text.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.AnalyzeDetailBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeFileActivityTest {

    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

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
     * Searches only the rows the RecyclerView has attached, and fails the test if none of them
     * shows the name.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    static AnalyzeDetailBean bean(File file) {
        AnalyzeDetailBean bean = new AnalyzeDetailBean();
        bean.setName(file.getName());
        bean.setPath(file.getAbsolutePath());
        bean.setTime(file.lastModified());
        bean.setType(0);
        return bean;
    }

    @Test
    public void opensSharesAndDeletesThePassedFilesAndReportsTheDeleted() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File big = write(new File(root, "big.pdf"), "big"), old = write(new File(root, "old.txt"), "old");
        ArrayList<AnalyzeDetailBean> beans = new ArrayList<>();
        beans.add(bean(big));
        beans.add(bean(old));
        Bundle bundle = new Bundle();
        // The list goes in as one Serializable extra under AnalyzeFile; the idle below lets the
        // activity fill its adapter.
        bundle.putSerializable("AnalyzeFile", beans);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalyzeFileActivity.class).putExtras(bundle);
        AnalyzeFileActivity activity = Robolectric.buildActivity(AnalyzeFileActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());

        // Outside select mode a click opens the file: a VIEW intent whose data ends with the
        // file's name.
        row(list, "old.txt").performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("old.txt"));

        View child = row(list, "old.txt");
        // Row centre in the list's coordinates, which are the coordinates the list's touch events
        // use.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of looper time between down and up exceeds the platform's long-press timeout,
        // so the press counts as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // This click, now in select mode, selects old.txt for the share and delete that follow.
        row(list, "old.txt").performClick();
        idle();

        activity.findViewById(R.id.share).performClick();
        // Share starts a chooser whose wrapped send intent streams only the selected file.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("old.txt"));

        activity.findViewById(R.id.delete).performClick();
        long end = System.currentTimeMillis() + 30000;  // until the task's result has reached the screen
        // The share start was already taken from the queue, so the next started activity marks the
        // end of the delete. Real sleeps let its background work run, and idle delivers the
        // result; the loop gives up after 30 s.
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(old.exists());
        assertTrue(big.exists());

        activity.onBackPressed();  // leaves select mode
        activity.onBackPressed();
        // The second back finishes with result code 888 and a delete_list whose first entry is the
        // removed file's path.
        assertEquals(888, shadowOf(activity).getResultCode());
        assertEquals(old.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringArrayListExtra("delete_list").get(0));
    }
}

/*
 * Checks that the timeline screen sorts recently modified media into age groups and that tapping a
 * group opens the analysis screen with that group's files. Files are written to shadow external
 * storage and indexed through a registered media provider. A stored result is saved first so the
 * test also shows it is replaced by the fresh listing. The test then polls the main looper until
 * the list has its five rows, and taps the first group row.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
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
import java.util.List;

import app.common.FileRepository;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.AnalyzeDetailBean;
import manager.lhy.com.filemanager.model.bean.FileInfoBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimeLineActivityTest {

    /**
     * Advances the shadow main looper by 50 ms, so posted and delayed tasks due in that window
     * run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A file modified `ago` ms before now, indexed in the given collection and in the files one. */
    static File media(String collection, String name, long ago) throws Exception {
        // Writes a one-byte file, then backdates its modification time by `ago`. For example, 80
        // minutes is 4,800,000 ms. The row's date_modified is that time in whole seconds, the
        // millisecond time divided by 1000.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(1);
        out.close();
        file.setLastModified(System.currentTimeMillis() - ago);
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("date_modified", file.lastModified() / 1000);
        row.put("is_music", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://media/external/" + collection + "/media"), row);
        return file;
    }

    /**
     * Returns null for a row that has no title view, so the caller can tell header rows apart from
     * other rows.
     */
    static String title(View row) {
        TextView title = row.findViewById(R.id.title);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void groupsRecentFilesByAgeAndOpensAGroupInTheAnalysis() throws Exception {
        // Must run before media() is called, because the inserts go through the "media" authority
        // this registers.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        long hour = 3600 * 1000L;
        // At 80 and 90 minutes old, both images fall under the first header that is asserted
        // below.
        File a = media("images", "a.jpg", 80 * 60 * 1000L), b = media("images", "b.jpg", 90 * 60 * 1000L);
        // Three days minus one hour is 71 hours, which the assertions expect to land under "3 Day
        // Front".
        media("file", "report.pdf", 3 * 24 * hour - hour);
        media("images", "old.jpg", 10 * 24 * hour);  // older than the seven days shown
        // Records stored by an earlier visit that build fewer than three rows.
        List<FileInfoBean> stored = new ArrayList<>();
        for (int tag = 0; tag < 2; tag++) {
            FileInfoBean bean = new FileInfoBean();
            bean.setTag(tag);
            bean.setFileType(tag == 0 ? -100 : 0);
            bean.setTimeDescribe("1 Day");
            bean.setFilePath(a.getAbsolutePath());
            stored.add(bean);
        }
        // Saved before the activity is built. The later assertion of exactly five rows shows the
        // listing does not stop at these two stored records.
        FileRepository.getInstance(RuntimeEnvironment.getApplication()).saveFileInfos(stored, "TimeLine");

        TimeLineActivity activity = Robolectric.buildActivity(TimeLineActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // Loading runs off the main thread, so this polls for up to 30 s. Each round idles the
        // looper and sleeps 10 ms to let worker threads progress. If the deadline passes, the
        // assertions below report the failure.
        long end = System.currentTimeMillis() + 30000;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() != 5) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
        // [2 Hour Front] [images a, b] [3 Day Front] [ad] [documents report.pdf]
        assertEquals(5, list.getAdapter().getItemCount());
        // Both header rows, at positions 0 and 2, must use the same view type.
        assertEquals(list.getAdapter().getItemViewType(0), list.getAdapter().getItemViewType(2));
        assertEquals("2 Hour Front", title(list.getChildAt(0)));
        assertEquals("3 Day Front", title(list.getChildAt(2)));

        View group = list.getChildAt(1);
        // A down event and an up event 10 ms apart at the row's centre make RecyclerView see a tap
        // on the group row.
        float x = group.getLeft() + group.getWidth() / 2f, y = group.getTop() + group.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Intent analyze = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnalyzeFileActivity.class.getName(), analyze.getComponent().getClassName());
        // Unchecked cast: the "AnalyzeFile" extra carries a serialized list, and it must hold a
        // before b.
        List<AnalyzeDetailBean> files = (List<AnalyzeDetailBean>) analyze.getSerializableExtra("AnalyzeFile");
        assertEquals(2, files.size());
        assertEquals(a.getAbsolutePath(), files.get(0).getPath());
        assertEquals(b.getAbsolutePath(), files.get(1).getPath());
        assertTrue(files.get(0).getType() == 3);
    }
}

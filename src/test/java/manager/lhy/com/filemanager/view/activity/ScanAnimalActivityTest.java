/*
 * Tests ScanAnimalActivity's storage breakdown. Files are written to Robolectric's external
 * storage and also registered in a MediaStore provider the test sets up. The screen then scans,
 * fills a size label for each category and a pie chart, and each card opens its detail screen. The
 * scan runs off the main thread, so the test polls in real time, pumping the looper, until the
 * scanning circle is gone. Expected labels follow from the bytes written: images are 2048 + 1024 =
 * 3072 bytes, shown as 3.00KB.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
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
import java.util.List;

import lecho.lib.hellocharts.view.PieChartView;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.AnalyzeDetailBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanAnimalActivityTest {

    /**
     * Writes the given number of zero bytes, then inserts a row with the path, size, modification
     * time and media type so a query-based scan finds the file. The media types follow
     * MediaStore's codes as passed below: 1 image, 2 audio, 3 video, 0 none.
     */
    private static File write(File file, int bytes, int mediaType) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_size", bytes);
        // date_modified is in seconds while File.lastModified is in milliseconds, hence the
        // division by 1000.
        row.put("date_modified", file.lastModified() / 1000);
        row.put("media_type", mediaType);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        return file;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDeviceFilesByCategoryAndOpensEachCardsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provider is registered under the MediaStore authority before any insert, so both the
        // inserts and the activity's queries reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "DCIM/a.jpg"), 2048, 1);
        write(new File(root, "DCIM/b.jpg"), 1024, 1);
        write(new File(root, "Movies/c.mp4"), 4096, 3);
        write(new File(root, "Music/d.mp3"), 3072, 2);
        write(new File(root, "Apps/e.apk"), 5120, 0);
        write(new File(root, "Documents/f.pdf"), 6144, 0);
        write(new File(root, "Archives/g.zip"), 7168, 0);
        // The log is 1 MB, or 1048576 bytes. It counts toward the junk total below, not toward
        // documents.
        write(new File(root, "Logs/app.log"), 1024 * 1024, 0);
        // At 11 MB, this is the only file that ends up in the large-file list.
        write(new File(root, "Big/large.bin"), 11 * 1024 * 1024, 0);
        // 512 KB in the public Downloads directory gives 512 / 1024 = 0.50 MB for downloads.
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "h.bin"), 512 * 1024, 0);
        // a leftover folder of an app that is not installed: 200 KB, a 50 KB cache folder among them
        write(new File(root, "Android/data/com.removed.game/files/save.dat"), 150 * 1024, 0);
        // 150 KB + 50 KB = 200 KB of residue, because com.removed.game is not an installed package
        // here.
        write(new File(root, "Android/data/com.removed.game/cache/c.dat"), 50 * 1024, 0);

        Intent intent = new Intent(app, ScanAnimalActivity.class);
        intent.putExtra("size", 40);
        intent.putExtra("count", 10);
        ScanAnimalActivity activity = Robolectric.buildActivity(ScanAnimalActivity.class, intent).setup().get();
        View clear = activity.findViewById(R.id.clear_btn), circle = activity.findViewById(R.id.rl_circle);
        // The scanning circle is hidden when the scan's results are shown (the button shows from the start).
        long end = System.currentTimeMillis() + 30000;
        // Bounded at 30 seconds of real time. The loop exits early once the circle is GONE, and
        // the assertions below fail if it never hides.
        while (circle.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Formats differ between labels: the KB labels have no space, the downloads label has a
        // space before MB, and junk uses one decimal place.
        assertEquals("3.00KB", text(activity, R.id.image_size));
        assertEquals("4.00KB", text(activity, R.id.video_size));
        assertEquals("3.00KB", text(activity, R.id.music_size));
        assertEquals("5.00KB", text(activity, R.id.apk_size));
        assertEquals("6.00KB", text(activity, R.id.doc_size));
        assertEquals("7.00KB", text(activity, R.id.zip_size));
        assertEquals("0.50 MB", text(activity, R.id.down_size));
        assertEquals("11.00MB", text(activity, R.id.largefile_size));
        // logs 1 MB and residual files 0.2 MB
        assertEquals("1.2MB", text(activity, R.id.junk_size));
        // seven non-empty categories and the free part
        assertEquals(8, ((PieChartView) activity.findViewById(R.id.piechart)).getPieChartData().getValues().size());

        activity.findViewById(R.id.image_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageOrVideoActivity.class.getName(), next.getComponent().getClassName());
        // The image card passes ItemTag 0. The default of -1 would show a missing extra.
        assertEquals(0, next.getIntExtra("ItemTag", -1));
        activity.findViewById(R.id.detail_layout).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnalyzeFileActivity.class.getName(), next.getComponent().getClassName());
        // The large-file list travels as a Serializable extra. It holds only large.bin, not the 1
        // MB log.
        List<AnalyzeDetailBean> large = (List<AnalyzeDetailBean>) next.getSerializableExtra("AnalyzeFile");
        assertEquals(1, large.size());
        assertTrue(large.get(0).getPath().endsWith("Big/large.bin"));

        clear.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanActivityone.class.getName(), next.getComponent().getClassName());
        // The clean button passes the junk total in MB as a float: 1.0 + 200 / 1024 ≈ 1.195,
        // checked to within 0.001.
        assertEquals(1.0f + 200 / 1024f, next.getFloatExtra("size", 0), 0.001f);
    }
}

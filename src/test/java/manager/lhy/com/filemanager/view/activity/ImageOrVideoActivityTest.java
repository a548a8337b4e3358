/*
 * Tests the image category screen against a Robolectric media store holding three generated JPEGs
 * of different sizes and ages. Each test opens the list and waits for background loading by
 * polling with the main looper. The tests check ordering by date and by name, opening a tapped
 * picture in the swipe viewer, and that a selection used for copying does not carry into a later
 * delete. Each file lives under the external storage DCIM folder and is also inserted as a media
 * store row, so code that queries the store and code that touches files see the same set.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import manager.lhy.com.filemanager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageOrVideoActivityTest {


    /**
     * The DCIM folder under external storage, set in setUp before every test.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The provider must be registered before any image row is inserted or queried.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        // name, pixels (so size), age in minutes
        addImage("b.jpg", 300, 10);
        addImage("a.jpg", 100, 30);
        addImage("c.jpg", 200, 20);
    }

    private void addImage(String name, int side, int minutesOld) throws Exception {
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                // Fills every pixel from its coordinates before encoding.
                image.setRGB(x, y, (x * 7 + y * 13) * 2654435 & 0xFFFFFF);
            }
        }
        ImageIO.write(image, "jpg", file);
        // Back-dates the file by its age in minutes; for example, 10 minutes is 600000 ms.
        file.setLastModified(System.currentTimeMillis() - minutesOld * 60000L);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // The store keeps the modification time in seconds, hence the division by 1000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails the test once 30 seconds of wall time pass. Between checks it runs queued
        // main-looper work and sleeps 20 ms, so that background loaders can post their results.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Children without a name view are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private ImageOrVideoActivity openImages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageOrVideoActivity.class);
        // 0 is the ItemTag value this test passes to open the image category.
        intent.putExtra("ItemTag", 0);
        ImageOrVideoActivity activity = Robolectric.buildActivity(ImageOrVideoActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycleview);
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                // Waits for four children: the three images and one more child without a name
                // view, since shownNames returns three names from this list.
                return list.getAdapter() != null && list.getChildCount() == 4;
            }
        });
        return activity;
    }

    @Test
    public void imageCategoryListsNewestFirstAndSortsByName() throws Exception {
        ImageOrVideoActivity activity = openImages();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // The default order is newest first by modification time.
        assertEquals(Arrays.asList("b.jpg", "c.jpg", "a.jpg"), shownNames(list));

        activity.findViewById(R.id.item).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The sort menu is the latest PopupWindow created; choosing name re-sorts the list
        // alphabetically.
        popup.getContentView().findViewById(R.id.sort_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), shownNames(list));
    }

    @Test
    public void tappedImageOpensInTheSwipeViewer() throws Exception {
        ImageOrVideoActivity activity = openImages();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // Child 1 is c.jpg, the second image in newest-first order.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookImageActivity.class.getName(), started.getComponent().getClassName());

        LookImageActivity viewer = Robolectric.buildActivity(LookImageActivity.class, started).setup().get();
        TextView counter = viewer.findViewById(R.id.current_text);
        TextView title = viewer.findViewById(R.id.tv_title);
        // The counter shows the one-based position over the image count.
        assertEquals("2/3", counter.getText().toString());
        assertEquals("c.jpg", title.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to index 2 updates both the counter and the title to the third image, a.jpg.
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        assertEquals("a.jpg", title.getText().toString());
    }

    @Test
    public void afterCopyingAllImagesOnlyTheNextTappedOneIsDeleted() throws Exception {
        ImageOrVideoActivity activity = openImages();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // A long click starts selection, then select all and copy hand the files to
        // LocalStorageActivity. Its intent is consumed here, so the later peek only sees a new
        // start.
        list.getChildAt(0).performLongClick();
        activity.findViewById(R.id.select_all).performClick();
        activity.findViewById(R.id.copy).performClick();
        assertEquals(LocalStorageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        list.getChildAt(0).performLongClick();
        // Gives 500 ms of looper time to any timed work following the long click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After this click, b.jpg must be the only selected picture for the delete to remove just
        // it.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.delete).performClick();
        // The delete is taken as finished once the activity starts another one.
        // peekNextStartedActivity leaves the intent in place.
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // Only b.jpg, child 0, is gone; the earlier select-all did not carry over.
        assertFalse(new File(dir, "b.jpg").exists());
        assertTrue(new File(dir, "c.jpg").exists());
        assertTrue(new File(dir, "a.jpg").exists());
    }
}

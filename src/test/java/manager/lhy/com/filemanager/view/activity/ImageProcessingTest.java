/*
 * Drives the similar-photo and compression screens end to end on Robolectric, with
 * MediaStoreProvider registered as the media store. Each test writes generated images to DCIM and
 * inserts matching media rows. It then opens ImageProcessing, DeleteSimilarActivity or
 * CompressActivity and polls with waitFor until rows, toasts or database counts reach the expected
 * state; waitFor pumps the main looper while worker threads run. ShadowThumbnails replaces the
 * media store thumbnail call, and its latches let a test stop a search mid-comparison. Two tests
 * close a screen while work is in flight and pass if nothing is thrown afterwards.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageProcessingTest.ShadowThumbnails.class)
public class ImageProcessingTest {


    /** The media store's thumbnail service: a 96-pixel-wide copy of the row's image. */
    @Implements(MediaStore.Images.Thumbnails.class)
    public static class ShadowThumbnails {
        /** When set, the service says it was asked, then waits for held to open. */
        static CountDownLatch asked;
        /**
         * Whenever held is set, asked must be set too, since getThumbnail counts asked down before
         * it waits on held.
         */
        static CountDownLatch held;

        @Implementation
        protected static Bitmap getThumbnail(ContentResolver resolver, long id, int kind, BitmapFactory.Options options) throws InterruptedException {
            if (held != null) {
                asked.countDown();
                held.await();
            }
            // Looks up the row's file path by id in the registered provider, then decodes that
            // file and scales it.
            Cursor cursor = resolver.query(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            cursor.moveToFirst();
            Bitmap full = BitmapFactory.decodeFile(cursor.getString(0));
            cursor.close();
            // Width is fixed at 96 and height keeps the aspect ratio by integer division: a 320 x
            // 240 image gives 96 * 240 / 320 = 72.
            return Bitmap.createScaledBitmap(full, 96, 96 * full.getHeight() / full.getWidth(), true);
        }
    }

    private File dir;

    @Before
    public void setUp() {
        // Routes inserts and queries on the media URIs in these tests to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Clears the pause so thumbnails are served at once unless a test sets held again.
        ShadowThumbnails.held = null;
        dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
    }

    /** A picture of soft noise; seed picks the picture, dot draws a small mark on it. */
    private File addImage(String name, int width, int height, long seed, boolean dot) throws Exception {
        // The picture is an 8 x 8 grid of flat gray cells drawn from seed, plus noise per pixel
        // from seed + 1, so the same seed and size always give the same pixels.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(seed);
        int[] cells = new int[64];
        for (int i = 0; i < 64; i++) {
            cells[i] = random.nextInt(256);
        }
        Random noise = new Random(seed + 1);
        // Random.nextInt(1) is always 0, so PNGs get no noise; JPEGs get up to 23 levels on top of
        // the cell value.
        int grain = name.endsWith(".png") ? 1 : 24;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Each pixel maps to its grid square: at 320 x 240, pixel (319, 239) gives row 239
                // * 8 / 240 = 7 and column 319 * 8 / 320 = 7, cell 63. Math.min caps gray plus
                // noise at 255.
                int gray = Math.min(255, cells[(y * 8 / height) * 8 + x * 8 / width] + noise.nextInt(grain));
                // gray * 0x010101 puts the same level in all three channels. The dot fills the
                // top-left twentieth in each direction in pure red, 16 x 12 pixels at 320 x 240,
                // so two images with the same seed differ only there.
                image.setRGB(x, y, dot && x < width / 20 && y < height / 20 ? 0xFF0000 : gray * 0x010101);
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        // Size and modification time, in seconds, come from the file just written, so the row
        // matches what is on disk.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static int mediaRows() {
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int count = rows.getCount();
        rows.close();
        return count;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails with "timed out" after 30 seconds; each pass runs what is queued on the main
        // looper and sleeps 20 ms so worker threads can progress.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The screen's list once its fragment has shown the given number of rows. */
    private static RecyclerView waitForRows(final Activity activity, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                RecyclerView list = activity.findViewById(R.id.recycleview);
                // Requires an exact child count, so a list showing more rows than expected keeps
                // waiting until the timeout.
                return list != null && list.getAdapter() != null && list.getChildCount() == rows;
            }
        });
        return activity.findViewById(R.id.recycleview);
    }

    @Test
    public void nearIdenticalPhotosFormOneGroupAndOnlyTheSelectedCopyIsDeleted() throws Exception {
        // beach and beach_copy share seed 1 and differ only in the copy's red dot; forest uses
        // seed 2.
        File original = addImage("beach.jpg", 320, 240, 1, false);
        File copy = addImage("beach_copy.jpg", 320, 240, 1, true);
        File other = addImage("forest.jpg", 320, 240, 2, false);

        ImageProcessing tools = Robolectric.buildActivity(ImageProcessing.class).setup().get();
        waitForRows(tools, 2);
        // Only two of the three photos share a seed, so two similar images are expected.
        assertEquals(2, tools.similarImages.size());

        tools.findViewById(R.id.btn_similar).performClick();
        DeleteSimilarActivity cleaner = Robolectric.buildActivity(DeleteSimilarActivity.class,
                shadowOf(tools).getNextStartedActivity()).setup().get();
        RecyclerView groups = waitForRows(cleaner, 1);
        // The single group's inner list holds both photos of the pair.
        assertEquals(2, ((RecyclerView) groups.getChildAt(0).findViewById(R.id.recycleview)).getAdapter().getItemCount());

        cleaner.findViewById(R.id.btn).performClick();
        // the media store row goes after the file, on the worker; the toast comes once both are done
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return "Clean up success".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Exactly one photo of the pair survives; which one is left to the screen's selection, so
        // the check is an exclusive or.
        assertTrue(original.exists() != copy.exists());
        assertTrue(other.exists());
        // Three rows were inserted, and only the deleted file's row is gone.
        assertEquals(2, mediaRows());
    }

    @Test
    public void photoTapsStillSelectAfterAWholeGroupIsDeleted() throws Exception {
        File[] files = {addImage("beach.jpg", 320, 240, 1, false), addImage("beach_copy.jpg", 320, 240, 1, true),
                addImage("forest.jpg", 320, 240, 2, false), addImage("forest_copy.jpg", 320, 240, 2, true)};
        DeleteSimilarActivity cleaner = Robolectric.buildActivity(DeleteSimilarActivity.class).setup().get();
        // each group keeps its first photo until it is tapped; the group's delete button then empties it
        for (int groupsLeft = 2; groupsLeft > 0; groupsLeft--) {
            // Always works on the first remaining group; each delete shrinks the list by one, so
            // the next pass waits for one fewer row.
            View group = waitForRows(cleaner, groupsLeft).getChildAt(0);
            PrivacyFolderActivityTest.tap((RecyclerView) group.findViewById(R.id.recycleview), 0);
            group.findViewById(R.id.delete).performClick();
        }
        for (File file : files) {
            // All four files, both originals and both copies, must be gone.
            assertFalse(file.getName(), file.exists());
        }
    }

    /** Closes the screen, then runs what its tasks post afterwards. */
    private static void leave(ActivityController<?> screen) throws Exception {
        // Drives the activity to destroyed. The loop then idles the main looper 50 times over
        // about a second, so results that background work posts arrive after destroy, where an
        // exception would fail the test.
        screen.pause().stop().destroy();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void leavingWhileTheSearchOrTheCleanRunsIsQuiet() throws Exception {
        addImage("beach.jpg", 320, 240, 1, false);
        addImage("beach_copy.jpg", 320, 240, 1, true);
        // asked tells the test that the search reached a thumbnail, and held keeps that call
        // blocked until it is released.
        ShadowThumbnails.asked = new CountDownLatch(1);
        ShadowThumbnails.held = new CountDownLatch(1);
        ActivityController<DeleteSimilarActivity> searching = Robolectric.buildActivity(DeleteSimilarActivity.class).setup();
        // Waits until the comparison is inside getThumbnail, so the screen is left while its
        // search is still running.
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return ShadowThumbnails.asked.getCount() == 0;
            }
        });
        // the search is comparing the photos when the user leaves; its result comes after
        ShadowThumbnails.held.countDown();
        leave(searching);

        ActivityController<DeleteSimilarActivity> cleaning = Robolectric.buildActivity(DeleteSimilarActivity.class).setup();
        waitForRows(cleaning.get(), 1);
        cleaning.get().findViewById(R.id.btn).performClick();
        // once the copy's media store row is gone, the clean only has its result left to post
        long end = System.currentTimeMillis() + 30000;
        // Checks the provider directly without idling the main looper, so whatever the clean posts
        // stays queued until leave runs it after destroy.
        while (mediaRows() == 2) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        leave(cleaning);
        // Only the copy's row is removed, even though the screen closed before the clean's result
        // was run.
        assertEquals(1, mediaRows());
    }

    @Test
    public void aCompressTapWhileTheScreenClosesStartsNoRun() throws Exception {
        addImage("small.png", 64, 48, 4, false);
        CompressActivity compress = Robolectric.buildActivity(CompressActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return ((TextView) compress.findViewById(R.id.before_size)).length() > 0;
            }
        });
        // Back and compress are tapped with no looper run between them, so the compress tap
        // arrives while the screen is closing.
        compress.findViewById(R.id.back).performClick();
        compress.findViewById(R.id.compress_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty compression table means no run started.
        assertEquals(0, FileManagerApplication.getCompressImgDao().count());
    }

    @Test
    public void compressionLeavesSmallerValidImagesAndRecordsThem() throws Exception {
        // A large noisy JPEG and a small PNG with no noise.
        File big = addImage("big.jpg", 2400, 1800, 3, false);
        File small = addImage("small.png", 64, 48, 4, false);
        long bigBefore = big.length();
        // Keeps the small file's exact bytes so the test can later show it was left untouched.
        byte[] smallBefore = Files.readAllBytes(small.toPath());

        ImageProcessing tools = Robolectric.buildActivity(ImageProcessing.class).setup().get();
        tools.findViewById(R.id.btn_compress).performClick();
        CompressActivity compress = Robolectric.buildActivity(CompressActivity.class,
                shadowOf(tools).getNextStartedActivity()).setup().get();
        // one tap once the list has loaded (its sizes show): a tap during the run starts the next file early
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return ((TextView) compress.findViewById(R.id.before_size)).length() > 0;
            }
        });
        compress.findViewById(R.id.compress_sure).performClick();
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                // Two records, one per image, mark the run as finished, including the record for
                // the file that stays unchanged.
                return FileManagerApplication.getCompressImgDao().count() == 2;
            }
        });
        // The big JPEG must shrink and still decode; ImageIO.read returns null for data it cannot
        // read as an image.
        assertTrue(big.length() < bigBefore);
        assertNotNull(ImageIO.read(big));
        // The small PNG is recorded but stays byte-for-byte the same.
        assertArrayEquals(smallBefore, Files.readAllBytes(small.toPath()));
    }
}

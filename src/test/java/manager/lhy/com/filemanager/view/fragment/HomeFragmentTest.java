/*
 * Drives the home screen through MainActivity to check the category grid, the storage card and the
 * shortcut buttons. Files are written under shadow external storage and, except the download,
 * indexed through a registered media provider. openHome grants storage permissions and binds a
 * real MonitorService instance before the activity is set up. Tile text is flattened into strings
 * such as "Image 3 +1" so that counts and badges are compared in one step as observer, bus and tap
 * events change them.
 */
package manager.lhy.com.filemanager.view.fragment;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.ui.adapter.EventBus;
import app.ui.adapter.SharedPrefs;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.view.activity.AppActivity;
import manager.lhy.com.filemanager.view.activity.AppLockActivity;
import manager.lhy.com.filemanager.view.activity.BoostAnimActivity;
import manager.lhy.com.filemanager.view.activity.CpuCoolActivity;
import manager.lhy.com.filemanager.view.activity.DrawPwdActivity;
import manager.lhy.com.filemanager.view.activity.ImageOrVideoActivity;
import manager.lhy.com.filemanager.view.activity.ImageProcessing;
import manager.lhy.com.filemanager.view.activity.JunkCleanActivity;
import manager.lhy.com.filemanager.view.activity.LocalStorageActivity;
import manager.lhy.com.filemanager.view.activity.MainActivity;
import manager.lhy.com.filemanager.view.activity.MediaStoreProvider;
import manager.lhy.com.filemanager.view.activity.NewFullScanActivity;
import manager.lhy.com.filemanager.view.activity.RecyclebinActivity;
import manager.lhy.com.filemanager.view.activity.ScanAnimalActivity;
import manager.lhy.com.filemanager.view.activity.TimeLineActivity;
import manager.lhy.com.filemanager.view.service.MonitorService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private Application app;
    private File storage;

    /**
     * Runs before each test: registers the provider, marks storage as mounted and clears the
     * pattern, so app lock starts with no password.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app reads its pattern through FacebookSdk's context, which outlives a test here.
        SharedPrefs.putString(FacebookSdk.getApplicationContext(), "Pwd", "");
    }

    /**
     * Resolves dir relative to the external storage root.
     */
    private File addFile(String dir, String name, Uri collection) throws Exception {
        return addFile(new File(storage, dir), name, collection);
    }

    /**
     * Writes 3 bytes. The file is indexed only when a collection is given; a null collection
     * leaves it on disk alone, as the Download file is. DATE_MODIFIED is stored in seconds.
     */
    private File addFile(File dir, String name, Uri collection) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        if (collection != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getPath());
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            app.getContentResolver().insert(collection, values);
        }
        return file;
    }

    /** Opens the home screen as the splash does, with storage granted and MonitorService bindable. */
    private MainActivity openHome() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent bind = new Intent(app, MonitorService.class);
        MonitorService service = Robolectric.buildService(MonitorService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    /** Lets the main looper and the app's background work run until the condition holds (or 30 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** "name total" of each tile, plus "+badge" when the new-items badge shows. */
    private static List<String> tiles(RecyclerView grid) {
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            TextView num = tile.findViewById(R.id.num);
            TextView badge = tile.findViewById(R.id.new_num);
            tiles.add(((TextView) tile.findViewById(R.id.name)).getText()
                    + (num.getVisibility() == View.VISIBLE ? " " + num.getText() : "")
                    + (badge.getVisibility() == View.VISIBLE ? " +" + badge.getText() : ""));
        }
        return tiles;
    }

    /**
     * The down and up events 50 ms apart at the tile's centre form a tap; idling afterwards runs
     * the click handler.
     */
    private static void tap(RecyclerView grid, int position) {
        View tile = grid.getChildAt(position);
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridCountsDeviceFilesOpensEachTileAndTracksNewFiles() throws Exception {
        addFile("Music", "a.mp3", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        addFile("DCIM", "a.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        addFile("DCIM", "b.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        addFile("Documents", "a.pdf", MediaStore.Files.getContentUri("external"));
        addFile("Documents", "a.zip", MediaStore.Files.getContentUri("external"));
        addFile("Movies", "a.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // This download is never indexed, yet the expected grid shows "Download 1".
        addFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.txt", null);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // One extra installed package; the expected App tile reads 2.
        shadowOf(app.getPackageManager()).installPackage(other);

        MainActivity activity = openHome();
        RecyclerView grid = activity.findViewById(R.id.recycleview);
        // Indices used later: 2 is App, 4 is Image and 10 is Recycle bin.
        String expected = "[Music 1, Local files, App 2, Timeline, Image 2, Doc 1, Zip 1, Video 1, Download 1, Privacy folder 0, Recycle bin 0]";
        waitFor(() -> tiles(grid).toString().equals(expected));
        assertEquals(expected, tiles(grid).toString());

        // A new image: the observer recounts 10 s after the last change and raises the badge.
        addFile("DCIM", "c.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Runs 11 s of looper time so the delayed recount fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor(() -> tiles(grid).get(4).equals("Image 3 +1"));
        assertEquals("Image 3 +1", tiles(grid).get(4));
        // Bus events: a deleted image goes to the recycle bin; an installed app raises the app tile.
        EventBus.getInstance().post(new RxBusBean("DeleteFile", 0, 1));
        EventBus.getInstance().post(new RxBusBean("AppUserAppsInstall", null));
        // After the delete, the image count drops from 3 to 2 while its +1 badge stays.
        waitFor(() -> tiles(grid).get(10).equals("Recycle bin 1") && tiles(grid).get(2).equals("App 3 +1"));
        assertEquals("Recycle bin 1", tiles(grid).get(10));
        assertEquals("App 3 +1", tiles(grid).get(2));
        assertEquals("Image 2 +1", tiles(grid).get(4));

        // Each tile opens its screen; opening the image tile clears its badge.
        Class<?>[] targets = {ImageOrVideoActivity.class, LocalStorageActivity.class, AppActivity.class,
                TimeLineActivity.class, ImageOrVideoActivity.class, ImageOrVideoActivity.class, ImageOrVideoActivity.class,
                ImageOrVideoActivity.class, ImageOrVideoActivity.class, DrawPwdActivity.class, RecyclebinActivity.class};
        // -1 is the getIntExtra default, so those tiles must start their screen without an ItemTag
        // extra.
        int[] itemTags = {2, -1, -1, -1, 0, 4, 5, 1, 6, -1, -1};
        for (int i = 0; i < 11; i++) {
            tap(grid, i);
            // getNextStartedActivity removes the intent it returns, so each tap is checked against
            // its own intent.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("tile " + i, targets[i].getName(), started.getComponent().getClassName());
            assertEquals("tile " + i, itemTags[i], started.getIntExtra("ItemTag", -1));
        }
        assertEquals("Image 2", tiles(grid).get(4));
        // The app keeps its preferences through FacebookSdk's application context.
        assertEquals(0, SharedPrefs.getInt(FacebookSdk.getApplicationContext(), "image_change", -1));
    }

    @Test
    public void storageCardShowsUsedOfTotalAndAnalyzeOpensTheAnalysis() {
        // One GiB expressed in shadow blocks. With 10 GB total and 3 GB available, used is 7 GB,
        // which gives "7.0GB/10.0GB" and a size extra of 70, that is 7 of 10 as a percent.
        int gb = (int) (1024L * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(storage, 10 * gb, 3 * gb, 3 * gb);
        MainActivity activity = openHome();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("7.0GB/10.0GB", ((TextView) activity.findViewById(R.id.sdsizetv)).getText().toString());
        activity.findViewById(R.id.analyze_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanAnimalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(70, started.getIntExtra("size", -1));
    }

    @Test
    public void shortcutsOpenTheirScreensAndTheBottomPanelFolds() {
        // With the pattern cleared in setUp, app lock opens DrawPwdActivity first. Both CPU
        // buttons lead to CpuCoolActivity.
        MainActivity activity = openHome();
        int[] buttons = {R.id.cleaner_layout, R.id.boost_layout, R.id.antivirus_layout, R.id.cpu_layout,
                R.id.cpucooler_btn, R.id.compress_btn, R.id.applock};
        Class<?>[] targets = {JunkCleanActivity.class, BoostAnimActivity.class, NewFullScanActivity.class,
                CpuCoolActivity.class, CpuCoolActivity.class, ImageProcessing.class, DrawPwdActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(targets[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // With a pattern set (and this app not locked), app lock opens directly.
        SharedPrefs.putString(FacebookSdk.getApplicationContext(), "Pwd", "1236");
        activity.findViewById(R.id.applock).performClick();
        assertEquals(AppLockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View shade = activity.findViewById(R.id.bottom_view);
        // The same button toggles the bottom view, first shown and then gone.
        activity.findViewById(R.id.open).performClick();
        assertEquals(View.VISIBLE, shade.getVisibility());
        activity.findViewById(R.id.open).performClick();
        assertEquals(View.GONE, shade.getVisibility());
    }
}

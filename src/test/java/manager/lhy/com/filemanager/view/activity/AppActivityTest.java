/*
 * Drives the app manager screen end to end under Robolectric. Three packages with APK files of
 * known sizes are registered with the shadow package manager, and the activity's UserAppsFragment
 * is then checked for listing, name sort, search, size sort and uninstall. The list fills from
 * background work, so waitUntil alternates real sleeps with advancing the main looper until the
 * size label or the row count shows the result. Uninstall is followed through the started
 * ACTION_DELETE intent and a PACKAGE_REMOVED broadcast, after which the row and the open
 * properties dialog must both be gone.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.ui.adapter.UserAppsFragment;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.service.NotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Writes an APK of the given number of zero bytes into the files dir and points sourceDir at
     * it, so the size sort later sees 3000, 2000 and 1000 bytes for Beta, Gamma and Alpha.
     */
    private void install(Application app, String pkg, String label, int bytes) throws Exception {
        File apk = new File(app.getFilesDir(), pkg + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[bytes]);
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** App names shown by the list, in order (the ad row has none). */
    private static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without this view are skipped, so the returned list holds only app rows and can
            // be compared position by position.
            TextView name = list.getChildAt(i).findViewById(R.id.tv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Real sleeps give background loaders time to run, and each pass advances the main looper by
     * 100 ms so their posted results reach the views. If the condition never holds, this returns
     * after 30 s without failing, and the next assertion reports the failure.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));  // lays out the last change
    }

    @Test
    public void userAppsAreListedSortedAndUninstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.beta", "Beta", 3000);
        install(app, "com.example.alpha", "Alpha", 1000);
        install(app, "com.example.gamma", "Gamma", 2000);
        // The service is created before the activity is built, so it already exists when the
        // activity starts.
        Robolectric.buildService(NotificationService.class).create();

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        UserAppsFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserAppsFragment) {
                fragment = (UserAppsFragment) f;
            }
        }
        // Views are taken from the fragment's own view, because the list and size label live in
        // the fragment rather than directly in the activity layout.
        RecyclerView list = fragment.getView().findViewById(R.id.recycleview);
        TextView size = fragment.getView().findViewById(R.id.size);
        // Four apps are expected: the three installed here plus the app under test, which lists
        // itself as File Manager.
        waitUntil(() -> size.getText().toString().startsWith("4 apps"));
        assertTrue(shownNames(list).containsAll(Arrays.asList("Alpha", "Beta", "Gamma", "File Manager")));

        // The item button opens the sort popup, which is reached through the application shadow's
        // latest popup window.
        activity.findViewById(R.id.item).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sort_name).performClick();
        // Idle so the re-sorted data is bound and laid out before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Alpha", "Beta", "File Manager", "Gamma"), shownNames(list));
        // Opens the search field; "amm" matches only Gamma among the four names.
        activity.findViewById(R.id.search).performClick();
        ((EditText) activity.findViewById(R.id.search_et)).setText("amm");
        waitUntil(() -> shownNames(list).size() == 1);
        assertEquals(Arrays.asList("Gamma"), shownNames(list));
        // Clicking search again closes it, and the short idle lets the full list come back before
        // sorting by size.
        activity.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

        activity.findViewById(R.id.item).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sort_size).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> bySize = shownNames(list);
        // The app under test has no APK written here, so its size is unknown and it is dropped
        // before comparing the order of Beta (3000), Gamma (2000) and Alpha (1000), largest first.
        bySize.remove("File Manager");
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), bySize);

        // the properties dialog of Beta: uninstall asks the system for it
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicking Beta's row opens its properties dialog, which ShadowDialog then returns as
            // the latest dialog.
            TextView name = list.getChildAt(i).findViewById(R.id.tv);
            if (name != null && name.getText().toString().equals("Beta")) {
                list.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.uninstall).performClick();
        // The uninstall button starts a system activity; the package name is the scheme-specific
        // part of its package: URI.
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("com.example.beta", uninstall.getData().getSchemeSpecificPart());

        // the system reports the removal: the row and the dialog go
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.beta")));
        // Idling delivers the broadcast on the main looper; three rows are left afterwards: Alpha,
        // Gamma and File Manager.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shownNames(list).contains("Beta"));
        assertEquals(3, shownNames(list).size());
        assertFalse(dialog.isShowing());
    }
}

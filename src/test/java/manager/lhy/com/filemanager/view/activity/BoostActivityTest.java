/*
 * Runs the boost screen under Robolectric against a faked set of running apps and checks three
 * things: the memory total on its button, the effect of unchecking a row, and the handoff to the
 * animation screen. runningApp installs a package and builds a RunningServiceInfo for it. openWith
 * hands those services to the shadow activity manager, starts BoostActivity and pumps the main
 * looper until the list area is visible. The shadow below supplies memory per pid, so each
 * expected size follows from the pids a test picks.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall qualifier gives the ListView room to lay out every row, since getChildAt only reaches
 * rows that have views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostActivityTest.ShadowMemoryActivityManager.class, qualifiers = "w400dp-h1400dp")
public class BoostActivityTest {

    /** Private dirty memory of a running pid, as the system reports it: pid 4001 uses 60000 KB, 4002 uses 30000 KB, others 1200000 KB. */
    @Implements(ActivityManager.class)
    public static class ShadowMemoryActivityManager extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One MemoryInfo per pid, in the same order as pids, so results match their pids by
            // index.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPrivateDirty = pids[i] == 4001 ? 60000 : pids[i] == 4002 ? 30000 : 1200000;
            }
            return infos;
        }
    }

    private static ActivityManager.RunningServiceInfo runningApp(Application app, String packageName, int pid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        // Registers the package with the shadow package manager, so lookups by this name find an
        // installed app.
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.pid = pid;
        service.process = packageName;
        service.service = new ComponentName(packageName, packageName + ".SyncService");
        return service;
    }

    /** Opens the boost screen with these apps running and waits until their rows are laid out. */
    private static BoostActivity openWith(Application app, ActivityManager am,
            ActivityManager.RunningServiceInfo... services) throws Exception {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (ActivityManager.RunningServiceInfo service : services) {
            running.add(service);
        }
        // The activity sees only these services, and their pids decide the memory each one reports
        // through the shadow above.
        shadowOf(am).setServices(running);
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class,
                new Intent(app, BoostActivity.class)).setup().get();
        // Polls against 30 seconds of wall clock and does not fail on timeout; it returns and
        // leaves the caller's assertions to fail. Each pass advances the paused main looper by 100
        // ms and sleeps 10 ms so background work can post.
        long end = System.currentTimeMillis() + 30000;
        while (activity.findViewById(R.id.ll_ab_listviewdata).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));  // lays out the rows just set
        return activity;
    }

    @Test
    public void listsRunningAppsAndBoostsTheCheckedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        BoostActivity activity = openWith(app, am, runningApp(app, "com.example.music", 4001),
                runningApp(app, "com.example.chat", 4002));
        ListView list = activity.findViewById(R.id.lv_cdlp);
        // 60000 + 30000 = 90000 KB, and 90000 / 1024 = 87.89 MB.
        assertEquals("Boost 87.89MB", activity.btAbBoost.getText().toString());
        // the list is sorted by memory, so the second row is the chat app: leave it running
        list.getChildAt(1).findViewById(R.id.cb_process).performClick();
        // With chat unchecked, only music's 60000 KB counts: 60000 / 1024 = 58.59 MB.
        assertEquals("Boost 58.59MB", activity.btAbBoost.getText().toString());
        activity.btAbBoost.performClick();

        // The boost click starts BoostAnimActivity; building it from the captured intent runs the
        // next screen with the extras the click put there.
        Intent next = shadowOf(activity).getNextStartedActivity();
        BoostAnimActivity result = Robolectric.buildActivity(BoostAnimActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // ShadowActivityManager records the package passed to killBackgroundProcesses; music, the
        // only checked row, is the one expected.
        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
        assertEquals(View.VISIBLE, result.rlAbafa.getVisibility());
        int boost = Integer.parseInt(result.tvAbacpprogress2.getText().toString());
        // Only a range is asserted for the percentage shown.
        assertTrue(boost >= 82 && boost <= 97);
        assertTrue(result.tvAnafaAvaliableMemory.getText().toString().contains("/"));
    }

    @Test
    public void checkedAppsAboveTwoGigabytesAddUpWithoutWrapping() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        BoostActivity activity = openWith(app, am, runningApp(app, "com.example.game", 5001),
                runningApp(app, "com.example.video", 5002));
        // Both pids fall to the shadow's default of 1200000 KB: 2400000 KB / 1024 / 1024 = 2.29
        // GB. In bytes that total is 2,457,600,000, above Integer.MAX_VALUE (2,147,483,647).
        assertEquals("Boost 2.29GB", activity.btAbBoost.getText().toString());
    }
}

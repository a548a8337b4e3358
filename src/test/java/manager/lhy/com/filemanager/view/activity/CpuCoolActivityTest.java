/*
 * Runs the CPU cooling screen under Robolectric against a faked system: two running services
 * backed by installed packages, a sticky battery broadcast carrying the temperature, and an
 * ActivityManager shadow that reports fixed memory for every pid. The test builds the activity and
 * lets the main looper run until the result pager shows. It then checks the temperature and
 * app-count text, presses cool down, and waits for the final pager. The shadow is registered
 * through the class's Config, so every ActivityManager call made by the activity reaches it.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CpuCoolActivityTest.ShadowMemoryActivityManager.class)
public class CpuCoolActivityTest {

    /** Private dirty memory of a running pid, as the system reports it: 50000 KB each. */
    @Implements(ActivityManager.class)
    public static class ShadowMemoryActivityManager extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // The result has one entry per pid, in the same order, so a caller that indexes the
            // result by pid position gets a value for each; an empty pid array gives an empty
            // result.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPrivateDirty = 50000;
            }
            return infos;
        }
    }

    /**
     * Installs a package and returns a running-service record for it, so the package is known to
     * the PackageManager whenever the activity resolves the service's process. The pid links the
     * record to the memory shadow above.
     */
    private static ActivityManager.RunningServiceInfo runningApp(Application app, String packageName, int pid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.pid = pid;
        service.process = packageName;
        service.service = new ComponentName(packageName, packageName + ".SyncService");
        return service;
    }

    private static void idleUntilShown(View view) throws InterruptedException {
        // Gives up after 30 seconds of wall time without failing, and the caller's next assertion
        // then reports the problem. Each round advances the main looper by 100 ms of fake time and
        // sleeps 10 ms of real time, so that work posted from other threads can arrive.
        long end = System.currentTimeMillis() + 30000;
        while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void scansListsAndCoolsDownTheRunningApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(runningApp(app, "com.example.game", 5001));
        services.add(runningApp(app, "com.example.maps", 5002));
        shadowOf(am).setServices(services);
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 415 is 41.5 °C, which the screen
        // is expected to show as 41℃ below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));

        CpuCoolActivity activity = Robolectric.buildActivity(CpuCoolActivity.class,
                new Intent(app, CpuCoolActivity.class)).setup().get();
        idleUntilShown(activity.findViewById(R.id.ll_csl_pager2));
        assertEquals("41℃", ((TextView) activity.findViewById(R.id.tv_cdlp_progress2)).getText().toString());
        // Two services were registered, so two apps are counted.
        assertEquals("Cool down further: close 2 running apps", activity.tvCdlp2Datasize.getText().toString());

        activity.findViewById(R.id.bt_cdlp_cooldown_cpu2).performClick();
        // The progress pager must already be visible right after the click, before any looper
        // idling.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_csl_pager3).getVisibility());
        idleUntilShown(activity.findViewById(R.id.ll_csl_pager4));
        assertEquals("2 running apps closed",
                ((TextView) activity.findViewById(R.id.tv_cslp_des_pager4)).getText().toString());
        // The shadow remembers the last package passed to killBackgroundProcesses. Maps was
        // registered second, so seeing it shows that the close ran through the whole list.
        assertEquals("com.example.maps", shadowOf(am).getBackgroundPackage());
    }
}

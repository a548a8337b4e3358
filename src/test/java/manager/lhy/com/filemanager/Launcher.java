/*
 * Drives the application from its launcher activity through a loop: start() mounts storage, runs
 * one host step, opens the launch activity, then alternates printScreen and hostStep. Each step
 * drains Robolectric's queues of started services and activities, closes finished activities,
 * destroys services that stopped themselves and advances the main looper by STEP_MS. Activities
 * live in stack, whose last entry is the foreground one. Services live in services, keyed by
 * component, and boundComponent marks the one service created for a bind after the permission
 * answer. The run ends when no activity is left, after MAX_MS of looper time, or when a
 * non-launcher screen stays unchanged for STABLE_MS.
 */
package manager.lhy.com.filemanager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import manager.lhy.com.filemanager.view.service.MonitorService;
import standin.AdConfigServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -q test -Dtest=Launcher; kept out of the default test run). Robolectric
 * creates the application class named in the manifest; this class then plays only the host's
 * part: it opens the launcher activity, answers the app's permission requests with "allow",
 * starts the services and activities the app starts, binds the service the app binds, runs the
 * main looper while the app's own background threads work, and prints the foreground activity
 * and its visible texts whenever they change. It puts nothing on the device: the counts shown
 * are those of the emulated storage and package manager as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Looper time advanced per step. now() reads the same shadowed clock, so MAX_MS allows about
     * 120000 / 250 = 480 steps, each of which also sleeps 20 ms of real time.
     */
    private static final long STEP_MS = 250;
    /**
     * Fifteen seconds of looper time, which is 60 steps with no change in the printed screen.
     */
    private static final long STABLE_MS = 15000;
    private static final long MAX_MS = 120000;
    /**
     * Extras of the permission-request intent the app sends; the answer carries the same names
     * back together with one result per name.
     */
    private static final String EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String EXTRA_PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private static AdConfigServer adConfigServer;

    private Application app;
    private ShadowApplication host;
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final Map<ComponentName, ServiceController<?>> services = new LinkedHashMap<>();
    /**
     * Null until prepareBinding first runs. Afterwards it makes prepareBinding return at once and
     * keeps this service out of the self-stop check.
     */
    private ComponentName boundComponent;
    /**
     * Running total of bound plus unbound connections as of the previous step, so each step sees
     * only the change.
     */
    private int bindsSeen;
    private int startId;
    private long start;
    private String lastScreen = "";
    private CharSequence lastToast;
    private boolean remoteConfigSeen;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The ad-configuration server CodeService reads at start, and the plugin's config server
        // UpdateThread reads: it serves an empty list to the one and the switches at their
        // defaults to the other, and no country lookup, so the app keeps its defaults.
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/filemanager/filemanager_ad_v2.json", "[]");
        bodies.put("/online_config_server/config", "{\"antivirus_switch\":\"1\",\"ad_load_failed_count\":\"15\"}");
        adConfigServer = AdConfigServer.start(0, bodies);
        // Both readers get the same server address and differ only in the path they request. The
        // properties are set in @BeforeClass so that they exist before the test's application is
        // created.
        System.setProperty("filemanager.adconfig.url", adConfigServer.url());
        System.setProperty("adsplugin.server.url", adConfigServer.url());
    }

    @AfterClass
    public static void stopStandIns() {
        adConfigServer.stop();
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(app);
        start = SystemClock.uptimeMillis();
        say("application " + app.getClass().getName() + " created");
        mountStorage();
        // A step taken before the launch activity opens starts any services the application
        // requested while it was being created.
        hostStep();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        openActivity(launch);
        long stableSince = 0;
        String launcher = launch.getComponent().getClassName();
        while (now() < MAX_MS && !stack.isEmpty()) {
            // A change resets the stability timer. The first call always reports, so stableSince
            // is set on the first pass.
            if (printScreen()) {
                stableSince = now();
            } else if (now() - stableSince >= STABLE_MS && !top().get().getClass().getName().equals(launcher)) {
                break;
            }
            hostStep();
        }
        say(stack.isEmpty() ? "no activity left" : "screen unchanged for " + STABLE_MS / 1000 + " s; the run ends here");
    }

    /** One turn of the host: answer what the app asked for, then let the main looper run. */
    private void hostStep() throws Exception {
        // The order matters for an activity that starts another and then finishes. The new one is
        // opened on top first, so when the finished one is closed it is no longer top, and nothing
        // below it is restarted.
        startRequestedServices();
        startRequestedActivities();
        closeFinishedActivities();
        stopSelfStoppedServices();
        // Runs everything due on the main looper and moves its clock on by STEP_MS; this is also
        // the clock that now() reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        reportRemoteConfig();
        // Real time for the app's background threads; their results come back through the looper.
        Thread.sleep(20);
    }

    /**
     * The device's shared storage is mounted, and StatFs reports the real size and free space of
     * the host disk that holds the emulated storage folder (Robolectric's default: not mounted,
     * zero blocks).
     */
    private void mountStorage() {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StatFs counts blocks, so each byte figure from the host disk is divided by the shadow's
        // block size. registerStats takes total, free and available blocks, in that order.
        long block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / block),
                (int) (storage.getFreeSpace() / block), (int) (storage.getUsableSpace() / block));
        say("shared storage mounted at " + storage);
    }

    /** Says once which keys of the remote configuration UpdateThread fetched and stored. */
    private void reportRemoteConfig() {
        Map<String, ?> stored = app.getSharedPreferences("ourdefault_game_config", 0).getAll();
        if (!remoteConfigSeen && !stored.isEmpty()) {
            remoteConfigSeen = true;
            say("remote ad configuration fetched from " + adConfigServer.url() + " and stored: " + stored.keySet());
        }
    }

    private long now() {
        return SystemClock.uptimeMillis() - start;
    }

    private ActivityController<?> top() {
        return stack.get(stack.size() - 1);
    }

    /** The system's permission dialog the app opened: the user allows all it asks for. */
    private void answerPermissionDialog(Intent dialog) {
        // The permission result is sent to whichever activity is on top when the request is
        // handled.
        Activity activity = top().get();
        String[] names = dialog.getStringArrayExtra(EXTRA_PERMISSION_NAMES);
        List<String> granted = new ArrayList<>();
        Collections.addAll(granted, names);
        // Android grants READ_EXTERNAL_STORAGE with WRITE_EXTERNAL_STORAGE (a split permission).
        if (granted.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            granted.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        say("the user allows " + granted);
        host.grantPermissions(granted.toArray(new String[0]));
        // The answer may make the app bind its service: the host has it ready (see prepareBinding).
        prepareBinding();
        // The result arrays mirror the request exactly. The added read permission is granted to
        // the host but is not listed back to the app.
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        Intent data = new Intent();
        data.putExtra(EXTRA_PERMISSION_NAMES, names);
        data.putExtra(EXTRA_PERMISSION_RESULTS, results);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, data);
    }

    /**
     * Robolectric connects a bound service only when the host registered its binder before the
     * bind. The app binds one service, MonitorService (BIND_AUTO_CREATE): create it the way
     * Android would for that bind and register its binder, as late as possible.
     */
    private void prepareBinding() {
        // Runs at most once: the first permission answer creates the service, and later answers
        // change nothing.
        if (boundComponent != null) {
            return;
        }
        Intent bind = new Intent(app, MonitorService.class);
        boundComponent = bind.getComponent();
        // create() runs onCreate; onBind is then called directly to obtain the binder that is
        // registered below.
        ServiceController<MonitorService> controller = Robolectric.buildService(MonitorService.class, bind).create();
        services.put(boundComponent, controller);
        IBinder binder = controller.get().onBind(bind);
        host.setComponentNameAndServiceForBindServiceForIntent(bind, boundComponent, binder);
        say("service " + boundComponent.getShortClassName() + " created for the app's bind");
    }

    @SuppressWarnings("unchecked")
    private void startRequestedServices() throws Exception {
        // Robolectric records a bind like a start: skip one entry of the bound service per bind.
        int binds = host.getBoundServiceConnections().size() + host.getUnboundServiceConnections().size();
        // Example: one bind since the last step gives newBinds 1. The next queued start of the
        // bound component is dropped once, and any further start of it is carried out.
        int newBinds = binds - bindsSeen;
        bindsSeen = binds;
        Intent intent;
        while ((intent = host.getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                say("no service on this host for " + intent);
                continue;
            }
            if (component.equals(boundComponent) && newBinds > 0) {
                newBinds--;
                continue;
            }
            // A service already running gets another startCommand on the same instance rather than
            // a second instance.
            ServiceController<?> controller = services.get(component);
            if (controller == null) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
                controller = Robolectric.buildService(cls, intent).create();
                services.put(component, controller);
            }
            say("service " + component.getShortClassName() + " started");
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private void stopSelfStoppedServices() {
        // Iterates over a copy because matching entries are removed from the map inside the loop.
        for (ComponentName component : new ArrayList<>(services.keySet())) {
            ServiceController<?> controller = services.get(component);
            if (!component.equals(boundComponent) && shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                services.remove(component);
                say("service " + component.getShortClassName() + " stopped itself");
            }
        }
    }

    private void startRequestedActivities() throws Exception {
        // Robolectric hands out the latest start first: take them in the order the app made them.
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = host.getNextStartedActivity()) != null; ) {
            // Example: the app starts X, then Y. The queue yields Y, then X, and inserting each at
            // the front gives [X, Y].
            intents.add(0, intent);
        }
        for (Intent intent : intents) {
            ComponentName component = intent.getComponent();
            // Permission requests are answered in place and never become activities on the stack.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                answerPermissionDialog(intent);
                continue;
            }
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                say("the app asks the system to open " + intent + " (no such app on this host)");
                continue;
            }
            openActivity(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private void openActivity(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The old top pauses before the new activity is set up and stops after it. A finishing
        // activity is left alone, since closeFinishedActivities will close it.
        ActivityController<?> below = stack.isEmpty() ? null : top();
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        say("opens " + cls.getSimpleName());
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    private void closeFinishedActivities() {
        // Walks from the top down, so removing an entry never shifts one that is still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                // Decided before removal, because only closing the top brings the next activity
                // back. Example: with [A, B, C] and both B and C finishing, C goes and B is
                // restarted; then B goes as the new top, and A is restarted and resumed.
                boolean wasTop = i == stack.size() - 1;
                controller.close();
                stack.remove(i);
                say(controller.get().getClass().getSimpleName() + " finished");
                if (wasTop && !stack.isEmpty()) {
                    top().restart().resume();
                }
            }
        }
    }

    /** Prints the foreground activity and its visible texts when they changed; true if so. */
    private boolean printScreen() {
        Activity activity = top().get();
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("| dialog:");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // Each new toast text is printed once and does not enter the screen string, so toasts
        // never reset the stability timer.
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            say("toast: " + toast);
        }
        String screen = activity.getClass().getSimpleName() + ": " + String.join(" · ", texts);
        if (screen.equals(lastScreen)) {
            return false;
        }
        lastScreen = screen;
        say("screen " + screen);
        return true;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private void say(String line) {
        // Prints seconds since start with two decimals, padded to six characters: now() = 1234
        // prints as "[  1.23s] " before the line.
        System.out.println(String.format("[%6.2fs] %s", now() / 1000.0, line));
    }
}

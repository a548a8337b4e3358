/*
 * Tests the launch screen's runtime permission flow. SplashActivity asks for the storage and
 * accounts permissions, and the answer helper replays the system dialog's reply through the
 * activity-result path. On a grant, the splash binds MonitorService and starts MonitorService and
 * NotificationService. After its fade it starts MainActivity and finishes. On a denial it shows a
 * dialog whose positive button opens this app's system settings page. Coming back asks again, and
 * the negative button finishes the splash.
 */
package manager.lhy.com.filemanager.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.view.service.MonitorService;
import manager.lhy.com.filemanager.view.service.NotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherActivityOpensThroughTheApplication() {
        // Checks that the runner created the app's own application class, so its setup runs before
        // any activity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FileManagerApplication);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.logo));
    }

    /** Answers the splash's permission dialog (the system activity it started) as the user does. */
    private static void answer(SplashActivity splash, int result) {
        // Robolectric records the permission request as a started-for-result intent. The action
        // check confirms that this is the intent captured.
        Intent dialog = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        // The reply uses the platform's extra keys. The same names come back with one result per
        // name, all equal to result.
        String[] names = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        Intent data = new Intent();
        data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names);
        data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // receiveResult hands the reply back for the request that started this intent, which is
        // how the splash sees the answer.
        shadowOf(splash).receiveResult(dialog, android.app.Activity.RESULT_OK, data);
    }

    @Test
    public void grantBindsAndStartsServicesThenOpensHomeAfterTheFade() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MonitorService.class);
        // The service is built and created here so that bindService can be answered with this
        // exact instance's binder.
        MonitorService service = Robolectric.buildService(MonitorService.class, bind).create().get();
        // Maps the bind intent to this service's binder, so the splash's bindService connects to
        // it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        // Empties the started-services record so the list read below holds only what the splash
        // starts.
        shadowOf(app).clearStartedServices();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both permissions must be requested together, in this order.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));

        // Granting them in the shadow as well means later permission checks in the activity pass
        // too.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        answer(splash, PackageManager.PERMISSION_GRANTED);
        // Six seconds of looper time covers the fade that comes before MainActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // assertSame shows that the bind connected to the registered service instance.
        assertSame(service, splash.monitorService);
        List<String> started = new ArrayList<>();
        // Drains the queue of started services. Start order is not checked, so contains is used.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(MonitorService.class.getName()));
        assertTrue(started.toString(), started.contains(NotificationService.class.getName()));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void denialOffersSettingsAndAsksAgainOnReturn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answer(splash, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.to_ensure_normal), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The data URI names this app's own package, so the settings page opened is this app's
        // detail page.
        assertEquals("package:" + splash.getPackageName(), settings.intent.getDataString());

        // Back from the settings screen without granting: asked again, denied again, the dialog returns.
        shadowOf(splash).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        answer(splash, PackageManager.PERMISSION_DENIED);
        // The check is on the same dialog object, so the earlier dialog is shown again.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button finishes the splash.
        assertTrue(splash.isFinishing());
    }
}

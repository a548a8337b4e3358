/*
 * Checks Google Drive sign-in: the home drawer opens CloudDriveActivity, whose login starts a
 * sign-in activity for a result. When that result comes back with an account, the name is saved
 * under "account_name", CloudDriveFileActivity is opened and the screen finishes. A second launch
 * with the account already saved skips sign-in and forwards at once. Play Services availability is
 * shadowed as SUCCESS, so the screen does not stop at an availability check.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import app.ui.adapter.SharedPrefs;
import manager.lhy.com.filemanager.R;
import standin.SignInStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The class must be listed in instrumentedPackages so that Robolectric can apply the shadow to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloudDriveActivityTest.PlayServicesPresent.class,
        instrumentedPackages = "com.google.android.gms.common.GoogleApiAvailability")
public class CloudDriveActivityTest {

    /** The device's Play Services, as the host would have them: installed and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        /**
         * Both overloads are shadowed, so the same answer comes back whichever one the screen
         * calls.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void signInSavesTheAccountAndASavedAccountIsUsedAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The home screen's drawer item opens the Drive screen.
        MainActivity home = MainActivityTest.openHome();
        // The drawer's Drive item is then run directly through the menu, and the next started
        // activity must be the Drive screen.
        home.findViewById(R.id.back).performClick();
        ((NavigationView) home.findViewById(R.id.nav)).getMenu().performIdentifierAction(R.id.drive, 0);
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(CloudDriveActivity.class.getName(), start.getComponent().getClassName());
        CloudDriveActivity activity = Robolectric.buildActivity(CloudDriveActivity.class, start).setup().get();
        // Login starts the sign-in activity for a result, with request code 0.
        activity.findViewById(R.id.login).performClick();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(0, signIn.requestCode);
        // Delivering RESULT_OK with the account's result data runs the activity's result handling,
        // as a finished sign-in would.
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, SignInStandIn.resultFor("ann@example.com"));

        assertEquals("ann@example.com", SharedPrefs.getString(app, "account_name"));
        assertEquals(CloudDriveFileActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Started activities are tracked for the whole app, so clearing them makes the next check
        // see only what the second launch starts.
        shadow.clearNextStartedActivities();

        // The saved account is read on create, so this launch forwards and finishes with no login
        // click.
        CloudDriveActivity again = Robolectric.buildActivity(CloudDriveActivity.class, start).setup().get();
        assertEquals(CloudDriveFileActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}

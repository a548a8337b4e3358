/*
 * Robolectric tests run three small prompt activities through their lifecycles and check their
 * text, the screens they start and when they finish. The TempActivity test loops over dialog types
 * 0 to 3. For each type it expects a title, a button label and a target activity. It also checks
 * that the shared AppConstants.isLoading flag is set while the dialog lives and cleared when it is
 * destroyed. The PromptActivity and ExitActivity tests move the main looper's clock forward to
 * check that they finish on their own after a delay.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.ui.adapter.AppConstants;
import manager.lhy.com.filemanager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The small prompt screens: TempActivity's four dialog types, PromptActivity, ExitActivity. */
@RunWith(RobolectricTestRunner.class)
public class PromptDialogsTest {

    @Test
    public void tempDialogShowsEachTypeAndItsButtonOpensHomeThenTheTarget() {
        Application app = RuntimeEnvironment.getApplication();
        // The three arrays run in parallel: index i holds the title, button and target for
        // dialogType i. Adding a type means extending all three arrays and the loop bound.
        int[] titles = {R.string.speed_uo_phone, R.string.cpu_over, R.string.APP_LOCK, R.string.residue_files_found};
        int[] buttons = {R.string.free_up_ram, R.string.cool_down, R.string.lock, R.string.clean};
        Class<?>[] targets = {BoostActivity.class, CpuCoolActivity.class, AppLockActivity.class, JunkCleanActivity.class};
        for (int type = 0; type < 4; type++) {
            // As NotificationService (types 0-2) and DialogHelper (type 3) start it.
            Intent intent = new Intent(app, TempActivity.class);
            intent.putExtra("dialogType", type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityController<TempActivity> controller = Robolectric.buildActivity(TempActivity.class, intent).setup();
            TempActivity dialog = controller.get();
            assertTrue(AppConstants.isLoading);
            // The check uses startsWith because the title view may hold more text after the string
            // resource.
            assertTrue(((TextView) dialog.findViewById(R.id.tv1)).getText().toString().startsWith(app.getString(titles[type])));
            assertEquals(app.getString(buttons[type]), ((TextView) dialog.findViewById(R.id.btn)).getText().toString());

            // Back must be ignored, so the dialog stays until its button is pressed.
            dialog.onBackPressed();
            assertFalse(dialog.isFinishing());
            dialog.findViewById(R.id.btn).performClick();
            // getNextStartedActivity pops the most recently started intent first. The target,
            // started last, therefore comes out before MainActivity.
            assertEquals(targets[type].getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
            assertEquals(MainActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
            assertTrue(dialog.isFinishing());
            // Each instance is torn down before the next pass. The isLoading check after setup in
            // the next pass only means something because destroy cleared the flag here.
            controller.pause().stop().destroy();
            assertFalse(AppConstants.isLoading);
        }
    }

    @Test
    public void promptClosesOnTapOrAfterSixSeconds() {
        // A tap on the root layout finishes the screen at once, with no clock advance.
        PromptActivity tapped = Robolectric.buildActivity(PromptActivity.class).setup().get();
        tapped.findViewById(R.id.layout).performClick();
        assertTrue(tapped.isFinishing());

        PromptActivity waited = Robolectric.buildActivity(PromptActivity.class).setup().get();
        // Five seconds is under the delay and two more pass it, so the close happens between 5 and
        // 7 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(waited.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waited.isFinishing());
    }

    @Test
    public void exitScreenSaysExitingThenCloses() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // The label is the string resource followed by three dots.
        assertEquals(exit.getString(R.string.exiting) + "...", ((TextView) exit.findViewById(R.id.exit)).getText().toString());
        // 2600 ms of looper time is enough for the exit screen's delayed finish. The test does not
        // pin the delay any closer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertTrue(exit.isFinishing());
    }
}

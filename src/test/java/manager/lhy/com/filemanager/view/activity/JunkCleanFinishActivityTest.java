/*
 * Opens the finish screen the way the delete flows do, with type "Delete" and a byte count in
 * "size", and checks the freed-size text. It then advances the paused main looper so the
 * recommendation card shows, taps its button, and reads the next started activity to check that it
 * is not the junk cleaner.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import manager.lhy.com.filemanager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanFinishActivityTest {

    @Test
    public void deleteResultShowsTheFreedSizeThenARecommendationThatOpensItsScreen() {
        // as the delete flows (app uninstall, recycle bin, local storage...) open it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JunkCleanFinishActivity.class)
                .putExtra("type", "Delete").putExtra("size", 3L * 1024 * 1024);
        JunkCleanFinishActivity activity = Robolectric.buildActivity(JunkCleanFinishActivity.class, intent).setup().get();
        // 3L * 1024 * 1024 is 3,145,728 bytes, which the screen is expected to show as 3.00MB with
        // two decimals.
        assertEquals("Freed 3.00MB", ((TextView) activity.findViewById(R.id.tv_no_trash)).getText().toString());

        // Advancing the paused main looper by three seconds runs whatever the screen posted with a
        // delay, and the card is expected to be visible after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recommend_layout).getVisibility());
        activity.findViewById(R.id.recommend_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // the card never recommends the junk cleaner the user just left
        assertNotEquals(JunkCleanActivity.class.getName(), next.getComponent().getClassName());
    }
}

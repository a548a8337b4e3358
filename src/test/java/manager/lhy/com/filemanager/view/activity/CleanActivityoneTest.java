/*
 * Checks the one-click clean countdown: CleanActivityone is started with a size in megabytes,
 * ignores back presses while counting, and when done posts an RxBusBean on the shared EventBus and
 * opens JunkCleanFinishActivity with the size in bytes. The bus is subscribed before the activity
 * starts, so the post is not missed.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.EventBus;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import rx.Subscription;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityoneTest {

    @Test
    public void countsDownThenTellsTheAnalysisAndOpensTheFinishPage() {
        final List<String> events = new ArrayList<>();
        // Every bus event's intent string is collected; the subscription is active before the
        // activity is built.
        Subscription subscription = EventBus.getInstance().getSubject().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                events.add(((RxBusBean) o).getIntent());
            }
        });
        // started the way ScanAnimalActivity's one-click clean starts it: the selected size in MB
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanActivityone.class).putExtra("size", 2.5f);
        CleanActivityone activity = Robolectric.buildActivity(CleanActivityone.class, intent).setup().get();
        // A back press during the countdown must not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Five seconds of looper time run the countdown to its end; unsubscribing afterwards keeps
        // the test's subscriber off the shared bus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        subscription.unsubscribe();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JunkCleanFinishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Delete", next.getStringExtra("type"));
        // 2.5 MB is passed on in bytes: 2.5 × 1024 × 1024 = 2621440.
        assertEquals(2621440L, next.getLongExtra("size", 0));
        assertEquals("IconSlideView", events.get(0));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests that QuestionActivity saves the chosen question's index and the trimmed answer in
 * SharedPrefs when Done is pressed. Where it goes next depends on the AppSettings app-lock flag.
 * The list of questions pops up when the question field gains focus, and picking an item fills the
 * field and closes the popup. The second half reads the prefs stored by the first half in the same
 * run, so the order inside the test matters.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.andexert.library.RippleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.adapter.AppSettings;
import app.ui.adapter.SharedPrefs;
import manager.lhy.com.filemanager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    /** Opened as the password screens open it after a new password (tag 0: Ignore shown). */
    private static QuestionActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, QuestionActivity.class);
        intent.putExtra("tag", 0);
        return Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
    }

    @Test
    public void chosenQuestionAndAnswerAreSavedOrIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        String[] questions = app.getResources().getStringArray(R.array.question);
        // With app lock on, Done leads to AppLockActivity. Turning it off below selects the
        // privacy-folder path instead.
        AppSettings.setAppLock(true);
        QuestionActivity activity = open();
        EditText question = activity.findViewById(R.id.tv_question);
        // With nothing stored yet, the field starts on the first question in the array.
        assertEquals(questions[0], question.getText().toString());

        question.requestFocus();
        // The popup appears through posted work on focus, so the looper must run before it can be
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_question);
        // Position and id 2 select the third question. The view argument is null because the click
        // is handled by position.
        list.performItemClick(null, 2, 2);
        assertEquals(questions[2], question.getText().toString());
        assertFalse(popup.isShowing());
        ((EditText) activity.findViewById(R.id.et_answer)).setText(" Rex ");
        // onComplete is called directly with a RippleView. Which view is passed, rv_done here and
        // rv_ignore below, decides the action.
        activity.onComplete((RippleView) activity.findViewById(R.id.rv_done));

        // The key spelling "Question_possion" must match what the activity writes. The default of
        // -1 would show a missing value.
        assertEquals(2, SharedPrefs.getInt(app, "Question_possion", -1));
        // The spaces around " Rex " are trimmed before the answer is saved.
        assertEquals("Rex", SharedPrefs.getString(app, "Question_answer"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), next.getComponent().getClassName());
        // The extra defaults to true here, so reading false proves the activity set it explicitly.
        assertFalse(next.getBooleanExtra("isSHowPremission", true));
        assertTrue(activity.isFinishing());

        // From the privacy folder's password, Ignore goes on to the folder and saves nothing.
        AppSettings.setAppLock(false);
        QuestionActivity ignoring = open();
        // The new screen starts on the question saved above, index 2, not on the first one.
        assertEquals(questions[2], ((EditText) ignoring.findViewById(R.id.tv_question)).getText().toString());
        ((EditText) ignoring.findViewById(R.id.et_answer)).setText("Max");
        ignoring.onComplete((RippleView) ignoring.findViewById(R.id.rv_ignore));
        assertEquals(PrivacyFolderActivity.class.getName(), shadowOf(ignoring).getNextStartedActivity().getComponent().getClassName());
        // The answer is still "Rex" even though "Max" was typed, so Ignore wrote nothing.
        assertEquals("Rex", SharedPrefs.getString(app, "Question_answer"));
    }
}

/*
 * Exercises the password screens: drawing and confirming a pattern lock, answering the security
 * question, and switching a stored pattern to a PIN from lock settings. Helpers turn dot numbers
 * into touch coordinates on MaterialLockView and digits into clicks on the keypad's key views.
 * Another helper turns a RippleView tap into enough drawn frames for its animation to finish. Each
 * test reads the stored password and its type back through SharedPrefs. It follows each
 * started-activity intent to the next screen by building that activity from the intent.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.AppSettings;
import app.ui.adapter.SharedPrefs;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.customview.MaterialLockView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawPwdActivityTest {

    /** Drags a finger over the given dots (1-9, row by row). */
    private static void draw(MaterialLockView view, int... dots) {
        // The 3×3 grid is taken as a square of the smaller side, centred in the view. For dot 6
        // the index d is 5, so column 5 % 3 = 2 and row 5 / 3 = 1, and the touch lands at the
        // offset plus 2.5 cells across and 1.5 cells down.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int d = dots[i] - 1;
            float x = (view.getWidth() - cell * 3) / 2f + cell * (d % 3 + 0.5f);
            float y = (view.getHeight() - cell * 3) / 2f + cell * (d / 3 + 0.5f);
            // All events share one timestamp; the first is DOWN and the rest are MOVEs through
            // each dot's centre.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                // UP is sent at the last dot's position, which ends the gesture.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs whatever the view posted in response before the test checks the hint text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a RippleView and draws its frames until the ripple ends (when it reports the tap). */
    private static void tap(RippleView view) {
        // Starts the ripple at (1, 1). The tap is only reported when the ripple ends, so frames
        // must be drawn to get there.
        view.animateRipple(1, 1);
        // Bitmap sizes must be at least 1, so a view that has not been laid out still gets a 1×1
        // canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        // 100 frames at 20 ms of looper time each cover two seconds of animation.
        for (int i = 0; i < 100; i++) {
            view.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Presses the PIN pad keys for the digits (keys are laid out 1..9, 0). */
    private static void press(View keypad, String digits) {
        ViewGroup keys = keypad.findViewById(R.id.touch_keypad);
        List<View> numberKeys = new ArrayList<>();
        // Only LinearLayout children count as number keys, kept in layout order.
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (keys.getChildAt(i) instanceof LinearLayout) {
                numberKeys.add(keys.getChildAt(i));
            }
        }
        for (char c : digits.toCharArray()) {
            // Maps a digit to its key index: '1' gives (1 + 9) % 10 = 0, '9' gives 8, and '0'
            // gives 9, the last key.
            numberKeys.get((c - '0' + 9) % 10).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newPatternIsDrawnTwiceThenTheSecurityQuestionIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        // as Home's App Lock button does when no password is stored
        AppSettings.setAppLock(true);
        // the fragments read the answer through FacebookSdk's context, which outlives a test here
        SharedPrefs.putString(FacebookSdk.getApplicationContext(), "Question_answer", "");
        Intent setPassword = new Intent(app, DrawPwdActivity.class);

        DrawPwdActivity activity = Robolectric.buildActivity(DrawPwdActivity.class, setPassword).setup().get();
        MaterialLockView lock = activity.findViewById(R.id.mlv);
        TextView hint = activity.findViewById(R.id.tv_set_pattern);
        draw(lock, 1, 2, 3);
        // Three dots is below the four-dot minimum, so the hint shows the error.
        assertEquals(app.getString(R.string.error_at_least_4), hint.getText().toString());
        draw(lock, 1, 2, 3, 6);
        assertEquals(app.getString(R.string.confirm_pattern), hint.getText().toString());
        // A second drawing that differs from the first is rejected, and the stored password stays
        // empty.
        draw(lock, 1, 2, 3, 5);
        assertEquals(app.getString(R.string.pattern_try_again), hint.getText().toString());
        assertEquals("", SharedPrefs.getString(app, "Pwd"));
        draw(lock, 1, 2, 3, 6);
        // The pattern is stored as its dot numbers in drawing order.
        assertEquals("1236", SharedPrefs.getString(app, "Pwd"));
        assertEquals("pattern", SharedPrefs.getString(app, "Pwd_Type"));
        assertTrue(activity.isFinishing());

        // a new password asks for the security question, then opens the lock list
        Intent question = shadowOf(activity).getNextStartedActivity();
        QuestionActivity questionActivity = Robolectric.buildActivity(QuestionActivity.class, question).setup().get();
        ((EditText) questionActivity.findViewById(R.id.et_answer)).setText("Rex");
        // Done is pressed through the ripple helper, because the tap only takes effect when the
        // ripple ends.
        tap((RippleView) questionActivity.findViewById(R.id.rv_done));
        assertEquals("Rex", SharedPrefs.getString(app, "Question_answer"));
        assertEquals(AppLockActivity.class.getName(), shadowOf(questionActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockSettingsChangeThePasswordToAPin() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefs.putString(app, "Pwd", "1236");
        SharedPrefs.putString(app, "Pwd_Type", "pattern");
        SharedPrefs.putString(FacebookSdk.getApplicationContext(), "Question_answer", "Rex");
        LockSettingsActivity settings = Robolectric.buildActivity(LockSettingsActivity.class).setup().get();
        settings.findViewById(R.id.change_pwd).performClick();
        // The intent the settings screen starts is used to build the password screen in change
        // mode.
        Intent change = shadowOf(settings).getNextStartedActivity();

        DrawPwdActivity activity = Robolectric.buildActivity(DrawPwdActivity.class, change).setup().get();
        // Switches from pattern to PIN entry; idling lets the keypad show before any keys are
        // pressed.
        activity.findViewById(R.id.tv_chang_model).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View keypad = activity.findViewById(R.id.lnv);
        press(keypad, "2580");
        // Moves from entering the PIN to confirming it.
        activity.findViewById(R.id.tv_next).performClick();
        press(keypad, "2581");
        // A confirmation that does not match leaves the old pattern stored.
        assertEquals("1236", SharedPrefs.getString(app, "Pwd"));
        press(keypad, "2580");
        assertEquals("2580", SharedPrefs.getString(app, "Pwd"));
        assertEquals("number", SharedPrefs.getString(app, "Pwd_Type"));
        assertEquals(AppLockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

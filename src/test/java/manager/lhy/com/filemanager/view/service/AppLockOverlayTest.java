/*
 * Checks that MonitorService covers a locked app with an overlay view added through WindowManager,
 * and removes it only after the right pattern or security answer. Passwords and question settings
 * go into shared preferences, and locked packages into the lock DAO, before the service starts.
 * lockOverlays reads the shadow WindowManager's views, so an empty list means the lock was lifted.
 * The second test makes the service's io work run at once so it is listening before the home
 * screen asks for the lock list.
 */
package manager.lhy.com.filemanager.view.service;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.SharedPrefs;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.AppLockBean;
import manager.lhy.com.filemanager.view.activity.AppLockActivity;
import manager.lhy.com.filemanager.view.activity.MainActivity;
import manager.lhy.com.filemanager.view.customview.MaterialLockView;
import manager.lhy.com.filemanager.view.customview.SessionRelativeLayout;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockOverlayTest {

    /** The lock views MonitorService has put over the screen. */
    private static List<View> lockOverlays(Context context) {
        List<View> views = new ArrayList<>();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof SessionRelativeLayout) {
                views.add(view);
            }
        }
        return views;
    }

    /** Drags a finger over the given dots (1-9, row by row). */
    private static void draw(MaterialLockView view, int... dots) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int d = dots[i] - 1;
            float x = (view.getWidth() - cell * 3) / 2f + cell * (d % 3 + 0.5f);
            float y = (view.getHeight() - cell * 3) / 2f + cell * (d / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a RippleView and draws its frames until the ripple ends (when it reports the tap). */
    private static void tap(RippleView view) {
        view.animateRipple(1, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            view.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void lockedAppInFrontIsCoveredUntilTheRightPattern() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.locked";
        shadowOf(app.getPackageManager()).installPackage(info);
        SharedPrefs.putString(app, "Pwd", "1236");
        SharedPrefs.putString(app, "Pwd_Type", "pattern");
        FileManagerApplication.getAppLockBeanDao().insert(new AppLockBean(null, "com.example.locked"));
        ShadowSettings.setCanDrawOverlays(true);
        // The service is created and started with a start command before the foreground event is
        // added.
        Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);

        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A foreground event for the locked package, then 400 ms of looper time, lets the service
        // react before the overlay count is checked.
        shadowOf(usm).addEvent("com.example.locked", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, lockOverlays(app).size());

        View overlay = lockOverlays(app).get(0);
        MaterialLockView lock = overlay.findViewById(R.id.mlv);
        // 1-2-3-5 differs from the stored "1236", so the retry message shows and the overlay
        // stays. 1-2-3-6 matches, and the overlay is removed.
        draw(lock, 1, 2, 3, 5);
        assertEquals(app.getString(R.string.pattern_try_again), ((TextView) overlay.findViewById(R.id.tv_set_pattern)).getText().toString());
        assertEquals(1, lockOverlays(app).size());
        draw(lock, 1, 2, 3, 6);
        assertTrue(lockOverlays(app).isEmpty());
    }

    @Test
    public void homeAppLockAsksTheOverlayFirstAndTheAnswerUnlocksIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Home reads the pattern through FacebookSdk's context, which outlives a test here.
        SharedPrefs.putString(FacebookSdk.getApplicationContext(), "Pwd", "1236");
        SharedPrefs.putString(app, "Pwd", "1236");
        SharedPrefs.putString(app, "Pwd_Type", "pattern");
        // Sets question index 1 with the answer "Paris", which the forget flow below checks
        // against.
        SharedPrefs.putInt(app, "Question_possion", 1);
        SharedPrefs.putString(app, "Question_answer", "Paris");
        FileManagerApplication.getAppLockBeanDao().insert(new AppLockBean(null, app.getPackageName()));
        ShadowSettings.setCanDrawOverlays(true);
        // The service subscribes to the bus on an io thread: make it subscribe at once, before home posts.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        MonitorService service = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1).get();
        RxJavaHooks.setOnIOScheduler(null);
        // Binds the running service instance so MainActivity's bindService reaches it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MonitorService.class), service.onBind(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // this app is locked itself, so its lock list waits behind the overlay
        main.findViewById(R.id.applock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lockOverlays(app).size());
        View overlay = lockOverlays(app).get(0);
        overlay.findViewById(R.id.forget).performClick();
        EditText answer = overlay.findViewById(R.id.et_answer);
        answer.setText("London");
        // A wrong answer leaves the overlay up. The right one removes it and then starts
        // AppLockActivity, which is recorded on the application.
        tap((RippleView) overlay.findViewById(R.id.rv_done));
        assertEquals(1, lockOverlays(app).size());
        answer.setText("Paris");
        tap((RippleView) overlay.findViewById(R.id.rv_done));
        assertTrue(lockOverlays(app).isEmpty());
        assertEquals(AppLockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Base class for the app's activities: it locks portrait orientation, colours and overlays the
 * status bar, then runs the subclass hooks onCreate(), initView, initData and initListener in that
 * order. It also resets the resource configuration to defaults on every lookup and drops
 * touch-downs that come too quickly. Exceptions from touch dispatch and onResume are swallowed,
 * and it offers a reusable loading dialog and a toast helper.
 */
package manager.lhy.com.filemanager.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.ui.adapter.FileUtils;
import app.ui.adapter.StatusBarUtils;
import app.ui.adapter.ToastUtils;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.utils.LoadingView;

public abstract class BaseActivity extends FragmentActivity {

    protected abstract void onCreate();

    protected abstract void initView();
    protected abstract void initData();

    protected abstract void initListener();

    private LoadingView loadingView;

    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults, font scale 1.0 among them, and applies
        // it, so a user's system font size does not enlarge text in these screens.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        StatusBarUtils.setMiuiDarkStatusBar(true, this);
        StatusBarUtils.setMeizuDarkStatusBar(this.getWindow(), true);
        // From API 21 the layout extends under the status bar, and the bar gets a fixed colour.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_2604A0));
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The hooks run after window styling, in a fixed order that subclasses can rely on.
        onCreate();
        initView();
        initData();
        initListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
         // A down event flagged as a rapid click is reported as handled without being dispatched,
         // so no view sees that press.
         if (ev.getAction() == MotionEvent.ACTION_DOWN && FileUtils.isRapidClick()) {
            result = true;
        } else {
            try {
                result = super.dispatchTouchEvent(ev);
             } catch (Exception e) {
                // Any exception thrown while dispatching is dropped, and the event is reported as
                // unhandled.
                result = false;
            }
        }
        return result;
    }

    /**
     * The cast is unchecked; a mismatched type fails with ClassCastException where the caller
     * assigns the result.
     */
    public <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    public void showToast(String msg){
        ToastUtils.show(this, msg);
    }

    public void showLoading() {
        Log.i("loadding", "showLoading: "+hasWindowFocus());
         // No dialog is shown once the activity is finishing; otherwise one LoadingView is created
         // lazily and reused for later calls.
         if (!this.isFinishing()) {
            if (null == loadingView) {
                loadingView = new LoadingView(this);
            }
            loadingView.show2();
        }
    }

    public void hideLoading() {

        if (null != loadingView && loadingView.isShowing()) {
            loadingView.hide();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies no enter animation and activity_out as the exit animation for every finish.
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    protected void onResume() {

        try {
            super.onResume();
        }catch (IllegalArgumentException e){
        }
    }
}

/*
 * Lets its window appear over the lock screen and turns the screen on; it sets no layout and
 * leaves the view, data and listener steps empty.
 */
package manager.lhy.com.filemanager.view.activity;

import android.view.Window;
import android.view.WindowManager;

import manager.lhy.com.filemanager.base.BaseActivity;

public class QuitACtivity extends BaseActivity {
    @Override
    protected void onCreate() {
        // The flags are added before any content is shown, so they take effect when the window
        // first appears.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}

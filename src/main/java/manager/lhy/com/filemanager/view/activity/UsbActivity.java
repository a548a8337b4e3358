/*
 * Shows a screen that turns the display on and can appear over the lock screen. It offers two
 * buttons: back closes the screen, and the main button opens MainActivity and then closes this
 * one. initListener needs initView to have found both buttons first.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;

public class UsbActivity extends BaseActivity {
    private ImageButton backButton;
    private Button mainButton;

    @Override
    protected void onCreate() {
        // Both flags are added before setContentView, so the window wakes the screen and shows
        // above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.usb_layout);
    }

    @Override
    protected void initView() {
        backButton = (ImageButton) findViewById(R.id.back);
        mainButton = (Button) findViewById(R.id.btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UsbActivity.this.finish();
            }
        });
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() after startActivity removes this screen from the back stack, so
                // pressing back from MainActivity does not return here.
                Intent intent = new Intent(UsbActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}

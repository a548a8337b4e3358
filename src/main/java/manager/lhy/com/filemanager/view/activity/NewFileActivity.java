/*
 * Shows a dialog-style notice that new files were found, taking the count from the new_count
 * intent extra (0 when absent). Like the memory dialog, it records itself in AppSettings, here as
 * type 3 with the current time. It also sets the auto-dialog flag that onDestroy clears. The look
 * button opens MainActivity and closes this screen, and cancel just closes it.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.ui.adapter.AdController;
import app.ui.adapter.AppSettings;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;

public class NewFileActivity extends BaseActivity {

    private TextView newFileTextView, lookView, cancelView;

    @Override
    protected void onCreate() {
        AppSettings.setLastCloudDialogType(3);
        AppSettings.setLastCloudDialogTime(System.currentTimeMillis());
        AppSettings.setAutoDialogShown(true);
        // Lets the notice appear over the lock screen and wakes the display when the screen
        // starts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_new_file);
        
    AdController.preloadAd(0);
    }

    @Override
    protected void initView() {
        newFileTextView = (TextView) findViewById(R.id.tv);
        lookView = (TextView) findViewById(R.id.look);
        cancelView = (TextView) findViewById(R.id.cancel);
    }

    @Override
    protected void initData() {
        // The count comes from the launching intent, so a caller that omits new_count shows 0 new
        // files.
        String str = "<font color='#636363'><small>Detected that you have </small></font>" + getIntent().getIntExtra("new_count", 0) + "<font color='#636363'><small> new files</small></font>";
        newFileTextView.setText(Html.fromHtml(str));
    }

    @Override
    protected void initListener() {
        lookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewFileActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing after starting MainActivity keeps this notice out of the back stack.
                finish();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSettings.setAutoDialogShown(false);
    }
}

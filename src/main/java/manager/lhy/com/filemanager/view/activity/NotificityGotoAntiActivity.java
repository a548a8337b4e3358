/*
 * Trampoline screen opened from a notification. It logs a show event, starts MainActivity with
 * NewFullScanActivity on top of it, and closes itself, so pressing back from the scan lands on the
 * main screen.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.utils.Firebase;

public class NotificityGotoAntiActivity extends BaseActivity {
    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_notificity_goto_other);
    }

    @Override
    protected void initView() {
        Firebase.getInstance(getApplicationContext()).logEvent("NotificityGotoAntiActivity","show");

        Intent main = new Intent(this, MainActivity.class);
        Intent notifi = new Intent(this, NewFullScanActivity.class);
        notifi.putExtra("FROM_NOTIFI",true);
        // Forwards the notification id, or 0 when the launching intent has none.
        notifi.putExtra("NOTIFI_ID",getIntent().getIntExtra("NOTIFI_ID",0));
        startActivities(new Intent[]{main,notifi});
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}

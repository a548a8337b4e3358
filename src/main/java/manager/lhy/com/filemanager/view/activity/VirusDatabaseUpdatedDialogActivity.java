/*
 * Shows a modal prompt about the virus database with two choices: close, or open a full scan on
 * top of MainActivity. While the prompt is on screen, the shared AppConstants.isLoading flag is
 * set in onResume and cleared in onDestroy. When the view is set up, it logs an analytics event,
 * loads an ad and saves the display time. The back button and isCancelable both stop any exit
 * other than the two buttons.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.adapter.AdConfig;
import app.ui.adapter.AdController;
import app.ui.adapter.AppConstants;
import app.ui.adapter.CancelableDialog;
import app.ui.adapter.SharedPrefs;
import app.ui.adapter.StatusBarHelper;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.base.BaseActivity;

public class VirusDatabaseUpdatedDialogActivity extends BaseActivity implements CancelableDialog {

    @BindView(R.id.iv_boost_header)
    ImageView ivBoostHeader;
    @BindView(R.id.tv_virus_database)
    TextView tvVirusDatabase;
    @BindView(R.id.ll_middle_text)
    LinearLayout llMiddleText;
    @BindView(R.id.tv_ok_btn)
    TextView tvOkBtn;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rl_root_layout)
    RelativeLayout rlRootLayout;

    @Override
    protected void onResume() {
        super.onResume();
        AdConfig.getInstance(this).refresh();
        // Set on every resume, not only the first; it stays true until the activity is destroyed.
        AppConstants.isLoading = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConstants.isLoading = false;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_virus_database_updated_dialog);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.alph));
        Firebase.getInstance(this).logEvent("show_activity", "进入virusDatabaseUpdatedDialog");
        AdController.loadVirusPopAd(this);
        // Stores the time this prompt was shown, in milliseconds since the epoch, under the key
        // "dialog_last_time".
        SharedPrefs.putLong(this, "dialog_last_time", System.currentTimeMillis());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    public boolean isCancelable() {
        // Reports to CancelableDialog callers that this prompt cannot be dismissed.
        return false;
    }

    // back is disabled; the dialog is closed only by its buttons
    @Override
    public void onBackPressed() {

    }

    /**
     * ButterKnife wires this method to both views, and the view id picks the branch.
     */
    @OnClick({R.id.iv_close, R.id.tv_ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                Firebase.getInstance(getApplicationContext()).logEvent("VirusDatabaseUpdatedDialogActivity", "点击", "点击close");
                finish();
                break;
            case R.id.tv_ok_btn:
                Intent home = new Intent(this, MainActivity.class);
                Intent newFullScanActivity = new Intent(this, NewFullScanActivity.class);
                newFullScanActivity.putExtra("FROM_NOTIFI", true);
                // The intents are started as one stack with home first, so the scan screen is on
                // top and pressing back from it goes to MainActivity. The FROM_NOTIFI extra is set
                // on the scan intent only.
                startActivities(new Intent[]{home, newFullScanActivity});
                Firebase.getInstance(getApplicationContext()).logEvent("VirusDatabaseUpdatedDialogActivity", "点击", "OK");
                finish();
                break;

        }
    }
}

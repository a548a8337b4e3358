/*
 * Shows a dialog-styled screen whose picture, texts and button depend on the int extra
 * "dialogType" (logged as memory, temp, applock and cloude for 0 to 3). initView fills the views
 * for the type, while initData stamps that type's last-shown time, logs it and requests an ad.
 * onResume shows or hides a native ad container. The button opens MainActivity with a matching
 * feature screen on top, and close just finishes. AppConstants.isLoading is true from onCreate
 * until onDestroy, and Back does nothing.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.AdController;
import app.ui.adapter.AppSettings;
import app.ui.adapter.AppConstants;
import app.ui.adapter.AdConfig;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.utils.Firebase;

public class TempActivity extends BaseActivity {

    /**
     * These fields are package-private because TempActivity_ViewBinding assigns them directly when
     * ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.btn)
    Button btn;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.fl_ad)
    FrameLayout fl_ad;
    /**
     * Dialog type from the "dialogType" extra, 0 when absent. A value outside 0 to 3 matches no
     * case anywhere, which leaves the layout's own contents, string null and a button that only
     * finishes.
     */
    private int tag;
    /**
     * Ad label that initData sets for each type and that showNativeAd in onResume reuses; it stays
     * null for an unknown type.
     */
    private String string;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_temp_dialog);
        // Binding has to follow setContentView, because the generated binding looks the views up
        // in the layout that was just set.
        ButterKnife.bind(this);
        tag = getIntent().getIntExtra("dialogType", 0);
        AppConstants.isLoading=true;
        // Every dialog type stamps the cloud-dialog time here, not only type 3, so that value
        // follows the latest dialog of any kind.
        AppSettings.setLastCloudDialogTime(System.currentTimeMillis());
    }

    @Override
    protected void initView() {
        switch (tag) {
            case 0:
                iv.setBackgroundResource(R.mipmap.dialog_memory);
                tv1.setText(R.string.speed_uo_phone);

                // A grey small label followed by a fixed "72%" that is part of the markup and not
                // a measured value; Html.fromHtml turns the font and small tags into styling.
                String format = "<font color='#636363'><small>"+getResources().getString(R.string.your_phone_memory)+" </small></font>72%";
                tv2.setText(Html.fromHtml(format));
                btn.setText(R.string.free_up_ram);
                break;
            case 1:
                iv.setBackgroundResource(R.mipmap.dialog_temp);
                tv1.setText(R.string.cpu_over);
                tv2.setText(R.string.click_to_cool);
                btn.setText(R.string.cool_down);
                break;
            case 2:
                iv.setBackgroundResource(R.mipmap.dialog_lock);
                tv1.setText(R.string.APP_LOCK);
                tv2.setText(R.string.lock_you_app_to_protect);
                btn.setText(R.string.lock);
                break;
            case 3:
                iv.setBackgroundResource(R.mipmap.dialog_cloude);
                // Both parts go into one TextView: the red label first, then the grey small
                // explanation.
                String formatCloud = "<font color='#ff0000'>"+getResources().getString(R.string.residue_files_found)+" </font><font color='#636363'><small>"+getResources().getString(R.string.clean_to_release)+"</small></font>";
                tv1.setText(Html.fromHtml(formatCloud));
                tv2.setText(R.string.more_space);
                btn.setText(R.string.clean);
                break;
        }
    }

    @Override
    protected void initData() {
        AdController.preloadAd(0);
        // Each type stamps its own last-shown time and logs its label before asking for an ad with
        // that type's config keys.
        switch (tag){
            case 0:
                string="memory dialog";
                AppSettings.setLastNotiMemory(System.currentTimeMillis());
                Firebase.getInstance(getApplicationContext()).logEvent("Dialog", "memory");
                AdController.showAdIfAllowed(TempActivity.this,string,"inapp","dialog_memory_ad","1","memory_dialog_load_type","1");
                break;
            case 1:
                string="temp dialog";
                AppSettings.setLastNotiTemp(System.currentTimeMillis());
                Firebase.getInstance(getApplicationContext()).logEvent("Dialog", "temp");
                AdController.showAdIfAllowed(TempActivity.this,string,"inapp","dialog_temp_ad","1","dialog_temp_load_type","1");
                break;
            case 2:
                string="applock dialog";
                AppSettings.setLastNotiApplock(System.currentTimeMillis());
                Firebase.getInstance(getApplicationContext()).logEvent("Dialog", "applock");
                AdController.showAdIfAllowed(TempActivity.this,string,"inapp","dialog_lock_ad","1","dialog_lock_load_type","1");
                break;
            case 3:
                string="cloude dialog";
                AppSettings.setLastCloudDialogTime(System.currentTimeMillis());
                Firebase.getInstance(getApplicationContext()).logEvent("Dialog", "cloude");
                AdController.preloadAd(0);
                // Type 3 passes a different label and placement from the other types, so its
                // string value is used only by the native ad in onResume.
                AdController.showAdIfAllowed(TempActivity.this,"云弹窗","dialog", "garbage_dialog_ad","1", "cloude_msg_load_type","1");
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdController.ensureAdLoaded();
        // The ad container is visible only when AdConfig reports a loaded ad and hidden otherwise;
        // the native ad call below runs either way.
        if (AdConfig.getInstance(getApplication()).isLoaded()){
            fl_ad.setVisibility(View.VISIBLE);
        }else{
            fl_ad.setVisibility(View.GONE);
        }
        //显示原生广告
        AdController.showNativeAd(0,fl_ad,string,null,150);
    }

    @Override
    protected void initListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TempActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // startActivities stacks the intents in array order, so the feature screen appears
                // on top of MainActivity and Back from it lands on MainActivity.
                switch (tag) {
                    case 0:
                        Intent intent1 = new Intent(TempActivity.this, BoostActivity.class);
                        startActivities(new Intent[]{intent, intent1});
                        Firebase.getInstance(getApplicationContext()).logEvent("Dialog", "boost_entry");
                        break;
                    case 1:
                        Intent intent2 = new Intent(TempActivity.this, CpuCoolActivity.class);
                        startActivities(new Intent[]{intent, intent2});
                        Firebase.getInstance(getApplicationContext()).logEvent("Dialog", "cpu_entry");
                        break;
                    case 2:
                        Intent intent3 = new Intent(TempActivity.this, AppLockActivity.class);
                        startActivities(new Intent[]{intent, intent3});
                        Firebase.getInstance(getApplicationContext()).logEvent("Dialog", "lock_entry");
                        break;
                    case 3:
                        Intent intent4 = new Intent(TempActivity.this, JunkCleanActivity.class);
                        startActivities(new Intent[]{intent, intent4});
                        Firebase.getInstance(getApplicationContext()).logEvent("Dialog", "junk_entry");
                        break;
                }
                // Runs for every type, so this screen closes even when tag matched no case.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate, so it is true only while this screen exists.
        AppConstants.isLoading=false;
    }

    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
    }

}

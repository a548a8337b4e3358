package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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
import app.ui.adapter.SystemUtils;

import java.text.DecimalFormat;
import java.util.Random;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.utils.Firebase;

/**
 * 卸载通知弹框
 */
public class AppRemoveNoticeActivity extends BaseActivity {
    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R.id.tv_uninstall_info)
    TextView mTvUninstallInfo;
    @BindView(R.id.view_orange_small)
    View mViewOrangeSmall;
    @BindView(R.id.tv_ad_junk)
    TextView mTvAdJunk;
    @BindView(R.id.rl_ad_junk)
    RelativeLayout mRlAdJunk;
    @BindView(R.id.view_red_small)
    View mViewRedSmall;
    @BindView(R.id.tv_app_cache)
    TextView mTvAppCache;
    @BindView(R.id.rl_app_cache)
    RelativeLayout mRlAppCache;
    @BindView(R.id.view_green_small)
    View mViewGreenSmall;
    @BindView(R.id.tv_other_junk)
    TextView mTvOtherJunk;
    @BindView(R.id.rl_other_junk)
    RelativeLayout mRlOtherJunk;
    @BindView(R.id.btn_clean_now)
    Button mBtnCleanNow;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.activity_delete_app)
    LinearLayout mActivityDeleteApp;
    @BindView(R.id.fl_ad)
    FrameLayout fl_ad;
    private String packageName;
    private String appName;
    private Drawable appIcon;

    /**
     * The layout must be set before ButterKnife.bind, because the binding looks up every view id
     * in it and fails if one is missing.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_app_remove_notice);
        ButterKnife.bind(this);
        // This flag is set for as long as the dialog exists and cleared again in onDestroy.
        AppConstants.isLoading = true;
    }

    @Override
    protected void initView() {
        // With no intent or no "intent_pck_name" extra there is no app to describe, so the screen
        // closes before any label, icon or ad work starts.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        packageName = intent.getStringExtra("intent_pck_name");
        if (TextUtils.isEmpty(packageName)) {
            finish();
            return;
        } else {
            appName = SystemUtils.getAppLabel(this, packageName);
            appIcon = SystemUtils.getAppIcon(packageName, this);
        }
        // If the label lookup returns null or empty, the generic R.string.app text is used so the
        // hint sentence still has a name to show.
        if (TextUtils.isEmpty(appName)) {
            appName = getResources().getString(R.string.app);
        }
        if (appIcon != null) {
        }
        Firebase.getInstance(this).logEvent("show_activity", "App_Remove_Notice_Activity");

        // The ad is preloaded before the show request so the "uninstall_dialog" placement can be
        // filled from it.
        AdController.preloadAd(0);
        AdController.showAdIfAllowed(this, "uninstall_dialog", "inapp", "dialog_uninstall_ad", "1", "dialog_uninstall_load_type", "1");
    }

    /**
     * The native ad container is shown or hidden on every resume, so a change to AdConfig takes
     * effect when the user returns to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdController.ensureAdLoaded();
        if (!AdConfig.getInstance(getApplication()).isAdEnabled()) {
            fl_ad.setVisibility(View.GONE);
        } else {
            fl_ad.setVisibility(View.VISIBLE);
        }
        AdController.showNativeAd(0, fl_ad, "uninstallDialog", null, 150);
    }

    /**
     * The three sizes are random, in 0 to 20, 0 to 20 and 0 to 10 MB. They are formatted with two
     * decimals, so 3.456 shows as "3.46MB".
     */
    @Override
    protected void initData() {
        Random random = new Random();
        double adJunkDouble = random.nextDouble() * 20;
        double appCacheDouble = random.nextDouble() * 20;
        double otherJunkDouble = random.nextDouble() * 10;
        DecimalFormat df = new DecimalFormat("0.00");
        mTvAdJunk.setText(df.format(adJunkDouble) + "MB");
        mTvAppCache.setText(df.format(appCacheDouble) + "MB");
        mTvOtherJunk.setText(df.format(otherJunkDouble) + "MB");

        // The total is summed from the unrounded doubles and formatted once. For example, 1.004 +
        // 1.004 + 1.004 shows "3.01", not the "3.00" that adding the rounded parts would give.
        String junkSize = df.format(otherJunkDouble + (adJunkDouble + appCacheDouble));
        // The hint string needs two %s slots, first the size and then the app name. Both are
        // wrapped in red font tags that Html.fromHtml renders.
        mTvUninstallInfo.setText(Html.fromHtml(String.format(getResources().getString(R.string.uninstall_dialog_hint), "<font color=#ff0000>"+junkSize+"MB</font>", "<font color=#ff0000>"+appName+"</font>")));
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.btn_clean_now, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_clean_now:
                Firebase.getInstance(this).logEvent("App_Remove_Notice_Activity", "click", "clean_now");
                // MainActivity is started below JunkCleanActivity, so leaving the clean screen
                // returns to the main screen instead of the app that was uninstalled.
                Intent i1 = new Intent(this, MainActivity.class);
                Intent i2 = new Intent(this, JunkCleanActivity.class);
                Intent[] resultArray = new Intent[]{i1, i2};
                startActivities(resultArray);
                finish();
                break;
            case R.id.iv_close:
                Firebase.getInstance(this).logEvent("App_Remove_Notice_Activity", "click", "close");
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConstants.isLoading = false;
    }

    /**
     * The empty override ignores the back key, so only the close or clean button dismisses the
     * dialog.
     */
    @Override
    public void onBackPressed() {

    }
}

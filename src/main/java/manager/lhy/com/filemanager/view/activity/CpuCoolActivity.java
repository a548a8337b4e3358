/*
 * Runs the cooling flow in one screen with four layouts, and showPage makes exactly one of them
 * visible. onCreate starts the scan: a repeating animation plays while a background thread lists
 * the running apps. The result is posted back no sooner than MIN_SCAN_TIME after the start. The
 * button kills each listed app's background processes and hands their icons to IconSlideCpuView,
 * which ends by calling showPage(4). showResult then shows how many apps were closed and either
 * the ad frame or a recommendation card, rotating the shared recommendation list.
 */
package manager.lhy.com.filemanager.view.activity;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.adapter.AdConfig;
import app.ui.adapter.AdController;
import app.ui.adapter.AppConstants;
import app.ui.adapter.LayoutAnimations;
import app.ui.adapter.ProcessUtils;
import app.ui.adapter.StatusBarHelper;
import app.ui.adapter.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.ProcessInfo;
import manager.lhy.com.filemanager.model.bean.RecommendBean;
import manager.lhy.com.filemanager.utils.Firebase;
import manager.lhy.com.filemanager.view.adapter.CpuCoolerAdapter;
import manager.lhy.com.filemanager.view.customview.IconSlideCpuView;
import manager.lhy.com.filemanager.view.customview.SnowTopView;

/**
 * CPU cooler in four pages: 1 scans the running apps, 2 lists them with the battery temperature,
 * 3 closes them while their icons fall through the snow animation, 4 shows the result with an ad
 * or a recommendation card.
 */
public class CpuCoolActivity extends AppCompatActivity {
    /**
     * The scan page stays at least this long, so its animation is seen even on a fast scan.
     */
    private static final long MIN_SCAN_TIME = 2500;

    @BindView(R.id.tv_acc_scan_cpu)
    TextView tvAccScanCpu;
    @BindView(R.id.iv_acc_cpu1)
    ImageView ivAccCpu1;
    @BindView(R.id.iv_acc_cpu2)
    ImageView ivAccCpu2;
    @BindView(R.id.view_scan_top)
    View viewScanTop;
    @BindView(R.id.view_scan_bottom)
    View viewScanBottom;
    @BindView(R.id.rl_acp_acc)
    RelativeLayout rlAcpAcc;
    @BindView(R.id.rl_csl_pager1)
    RelativeLayout rlCslPager1;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_cdlp_progress2)
    TextView tvCdlpProgress2;
    @BindView(R.id.lv_cdlp)
    ListView lvCdlp;
    @BindView(R.id.ll_ab_listviewdata)
    LinearLayout llAbListviewdata;
    @BindView(R.id.ll_csl_pager2)
    LinearLayout llCslPager2;
    @BindView(R.id.ll_csl_pager3)
    LinearLayout llCslPager3;
    @BindView(R.id.ll_csl_pager4)
    LinearLayout llCslPager4;
    @BindView(R.id.tv_cdlp2_datasize)
    public TextView tvCdlp2Datasize;
    @BindView(R.id.tv_cdlp_progress_des)
    TextView tvCdlpProgressDes;
    @BindView(R.id.bt_cdlp_cooldown_cpu2)
    Button btCdlpCooldownCpu2;
    @BindView(R.id.tv_ccl_pager3)
    TextView tvCclPager3;
    @BindView(R.id.view_icon_slide_pager3)
    IconSlideCpuView viewIconSlidePager3;
    @BindView(R.id.view_snowtop_pager3)
    public SnowTopView viewSnowtopPager3;
    @BindView(R.id.toolbar2)
    Toolbar toolbar2;
    @BindView(R.id.tv_cslp_pager4)
    TextView tvCslpPager4;
    @BindView(R.id.fl_ad)
    FrameLayout flAd;
    @BindView(R.id.tv_cslp_des_pager4)
    TextView tvCslpDesPager4;
    @BindView(R.id.recommend_layout)
    RelativeLayout recommand_layout;
    @BindView(R.id.recommend_iv)
    ImageView recommend_iv;
    @BindView(R.id.recommend_tv1)
    TextView recommend_tv1;
    @BindView(R.id.recommend_tv2)
    TextView recommend_tv2;
    @BindView(R.id.recommend_btn)
    Button recommend_btn;
    @BindView(R.id.native_ad_80)
    FrameLayout native_ad_80;

    /**
     * Created on the main thread along with the activity, so runnables the scan thread posts here
     * run on the main thread, where views may be touched; onDestroy clears them.
     */
    private final Handler handler = new Handler();
    /**
     * Starts empty, so if the scan returns null the cool-down button still works and simply closes
     * nothing.
     */
    private List<ProcessInfo> processList = new ArrayList<>();
    /**
     * Repeats without end, so showAppList or onDestroy has to cancel it.
     */
    private ValueAnimator scanAnimator;
    /**
     * Counts only apps whose kill call returned without an exception; showResult reads it, and it
     * is never reset.
     */
    private int closedApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool);
        ButterKnife.bind(this);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.color_2604A0));
        ToolbarHelper.setupToolbar(getString(R.string.cpu_cooler), toolbar, this);
        AdController.showNativeAd(0, native_ad_80, "cpuNative", null, 80);
        startScan();
    }

    private void startScan() {
        showPage(1);
        tvAccScanCpu.setText("Scanning running apps...");
        // Runs from 0 to 1 and back every 1200 ms; REVERSE makes each repeat play backward, so the
        // bars sweep down and up instead of jumping.
        scanAnimator = ValueAnimator.ofFloat(0f, 1f);
        scanAnimator.setDuration(1200);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Moves the top bar down and the bottom bar up by the same share of the free
                // height. For example, a 600 px container with a 100 px top bar at fraction 0.5
                // shifts each bar 250 px, and the icon alpha is 0.7.
                float distance = rlAcpAcc.getHeight() - viewScanTop.getHeight();
                viewScanTop.setTranslationY(fraction * distance);
                viewScanBottom.setTranslationY(-fraction * distance);
                ivAccCpu2.setAlpha(0.4f + 0.6f * fraction);
            }
        });
        scanAnimator.start();

        final long startTime = SystemClock.uptimeMillis();
        new Thread() {
            @Override
            public void run() {
                final List<ProcessInfo> list = ProcessUtils.getProcessList(CpuCoolActivity.this);
                // Only the part of the minimum not yet spent is waited: a 900 ms scan waits 1600
                // ms more, and a 3000 ms scan waits 0.
                long wait = Math.max(0, MIN_SCAN_TIME - (SystemClock.uptimeMillis() - startTime));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update once the user has left, so a late result doesn't touch
                        // a finishing screen.
                        if (!isFinishing()) {
                            showAppList(list);
                        }
                    }
                }, wait);
            }
        }.start();
    }

    private void showAppList(List<ProcessInfo> list) {
        // A null result keeps the earlier list, empty at first, so the adapter and the kill loop
        // never get null.
        if (list != null) {
            processList = list;
        }
        scanAnimator.cancel();
        // With a null receiver the call returns the last sticky battery broadcast without
        // registering anything, so there is nothing to unregister.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 becomes 31 after integer
        // division; a missing broadcast or extra shows 0.
        int temperature = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        tvCdlpProgress2.setText(temperature + "℃");
        tvCdlpProgressDes.setText("Battery temperature");
        lvCdlp.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());
        lvCdlp.setAdapter(new CpuCoolerAdapter(processList, this, lvCdlp));
        showPage(2);
    }

    @OnClick(R.id.bt_cdlp_cooldown_cpu2)
    public void onViewClicked() {
        Firebase.getInstance(this).logEvent("CpuCoolActivity", "cool_down");
        AdController.ensureAdLoaded();
        AdController.preloadAd(5);
        ArrayList<Drawable> icons = new ArrayList<>();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Each app is handled on its own, so one that throws is only skipped: it is not counted
        // and gives no icon.
        for (ProcessInfo info : processList) {
            try {
                manager.killBackgroundProcesses(info.getPackName());
                closedApps++;
                Drawable icon = info.getAppIcon();
                // An app without an icon still gets the default launcher picture, so every counted
                // app appears in the animation.
                icons.add(icon == null ? getResources().getDrawable(R.mipmap.ic_launcher_default) : icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The slide view ends by calling showPage(4) after its last icon, so with no icon there is
        // nothing to wait for.
        if (icons.isEmpty()) {
            showPage(4);
            return;
        }
        showPage(3);
        tvCclPager3.setText("Cooling down...");
        viewIconSlidePager3.startIconSlde(icons, this);
    }

    /**
     * Public so the slide view can move to the result page; any value other than 1 to 4 hides all
     * four layouts.
     */
    public void showPage(int page) {
        rlCslPager1.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        llCslPager2.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
        llCslPager3.setVisibility(page == 3 ? View.VISIBLE : View.GONE);
        llCslPager4.setVisibility(page == 4 ? View.VISIBLE : View.GONE);
        // Entering page 4 always fills in the result, whether it was reached from the slide view
        // or from the empty-list shortcut.
        if (page == 4) {
            showResult();
        }
    }

    private void showResult() {
        ToolbarHelper.setupToolbar(getString(R.string.cpu_cooler), toolbar2, this);
        tvCslpPager4.setText("CPU cooled down");
        tvCslpDesPager4.setText(closedApps + " running apps closed");
        // The card is shown only when no ad is loaded, so the two never share the page.
        if (AdConfig.getInstance(getApplication()).isAdLoaded()) {
            flAd.setVisibility(View.VISIBLE);
            recommand_layout.setVisibility(View.GONE);
        } else {
            recommand_layout.setVisibility(View.VISIBLE);
            int index = 0;
            // skip the CPU recommendation when it is first in the list
            if (R.mipmap.recommend_temp == AppConstants.recommendList.get(0).getImageID()) {
                index = 1;
            }
            // For example, with [A, B, C] where A uses recommend_temp, index is 1 and B is shown;
            // the remove and add below turn the list into [A, C, B], so the next visit offers C.
            final RecommendBean bean = AppConstants.recommendList.get(index);
            recommend_iv.setBackgroundResource(bean.getImageID());
            recommend_tv1.setText(bean.getTv1_id());
            recommend_tv2.setText(bean.getTv2_id());
            recommend_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CpuCoolActivity.this, bean.getActivityclass()));
                }
            });
            // move the shown recommendation to the end of the list
            AppConstants.recommendList.remove(index);
            AppConstants.recommendList.add(bean);
        }
        AdController.showAdIfAllowed(this, "CpuCoolActivity", "inapp", "cpu_cool_ad", "1", "cpu_cool_load_type", "1");
        AdController.showNativeAd(0, flAd, "cpuFinish", null, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending showAppList post; one posted later by the still-running scan thread is
        // stopped by the isFinishing check instead.
        handler.removeCallbacksAndMessages(null);
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        super.onDestroy();
    }
}

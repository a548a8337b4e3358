/*
 * Shows the result screen of a memory boost. onCreate reads the process list and a clean flag from
 * the intent, or on API 26+ builds a fresh list when none was passed. initView then chooses the
 * headline and percentage from the time stored under "isUsedBoostTime". initData kills each
 * checked process and hands the collected icons to the slide view. refreshMemoryAndAds fills the
 * used/total memory line and shows either the ad frame or a recommendation card, rotating the
 * shared recommendList. ButterKnife.bind must run before any bound view is touched, and initView
 * must run before initData.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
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
import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.ProcessUtils;
import app.ui.adapter.SharedPrefs;
import app.ui.adapter.StatusBarHelper;
import app.ui.adapter.SystemUtils;
import app.ui.adapter.ToolbarHelper;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Random;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.ProcessInfo;
import manager.lhy.com.filemanager.model.bean.RecommendBean;
import manager.lhy.com.filemanager.view.customview.BoostIconSlideView;
import manager.lhy.com.filemanager.view.customview.CheckView;

public class BoostAnimActivity extends AppCompatActivity {

    @BindView(R.id.view_confettiview)
    BoostIconSlideView viewConfettiview;
    @BindView(R.id.ll_aba)
    LinearLayout llAba;
    @BindView(R.id.iv_abais_socket)
    public ImageView ivAbaisSocket;
    @BindView(R.id.tv_abais_boosttext)
    public TextView tvAbaisBoosttext;
    @BindView(R.id.rl_abais_icon_socket)
    public RelativeLayout rlAbaisIconSocket;
    @BindView(R.id.tv_abacpprogress)
    public TextView tvAbacpprogress;
    @BindView(R.id.tv_abacp_boosttext)
    public TextView tvAbacpBoosttext;
    @BindView(R.id.rl_abacp_anim_cir_progress)
    public RelativeLayout rlAbacpAnimCirProgress;
    @BindView(R.id.rl_abacp_cir_progress_top)
    public RelativeLayout rlAbacpCirProgressTop;
    @BindView(R.id.view_abacp_check)
    public CheckView viewAbacpCheck;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_abacpprogress2)
    public TextView tvAbacpprogress2;
    @BindView(R.id.iv_abafa_final_top_best)
    public ImageView ivAbafaFinalTopBest;
    @BindView(R.id.tv_abacp_boosttext2)
    public TextView tvAbacpBoosttext2;
    @BindView(R.id.tv_anafa_avaliable_memory)
    public TextView tvAnafaAvaliableMemory;
    @BindView(R.id.fl_ad)
    public FrameLayout flAd;

    @BindView(R.id.rl_abafa)
    public LinearLayout rlAbafa;

    private ArrayList<Drawable> iconDrawables;
    private ArrayList<ProcessInfo> boostProcesses;
    @BindView(R.id.bt_ab_igoreist)
    public ImageView btAbIgoreist;

    private long availableMemory;
    private long totalMemory;
    private long usedMemory;

    @BindView(R.id.iv_abafa_final_top_best2)
    ImageView ivAbafaFinalTopBest2;
    @BindView(R.id.ll_abafa_final_top_progress)
    LinearLayout llAbafaFinalTopProgress;

    @BindView(R.id.ll_abafa_final_top_progress2)
    LinearLayout llAbafaFinalTopProgress2;

    @BindView(R.id.ad_layout)
    RelativeLayout ad_layout;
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
    private boolean cleanMemoryData;
    @BindView(R.id.native_ad_80)
    FrameLayout native_ad_80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_anim_home);
        ButterKnife.bind(this);
        // getParcelableArrayListExtra returns null when the intent carries no "boost_data" extra,
        // which the API 26 check below relies on.
        boostProcesses = getIntent().getParcelableArrayListExtra("boost_data");
        // Defaults to true, so a caller that omits the extra is treated as needing a real clean
        // and gets the larger progress number in initView.
        cleanMemoryData = getIntent().getBooleanExtra("boost_cleanMemoryData", true);
        // From API 26 Home opens this screen with no list: a fresh process list is taken from
        // ProcessUtils and cleaning is forced. A list passed by BoostActivity keeps its checks.
        if (Build.VERSION.SDK_INT >= 26 && boostProcesses == null) {
            // The cast only holds if ProcessUtils hands back an ArrayList instance.
            boostProcesses = (ArrayList<ProcessInfo>) ProcessUtils.getProcessList(this);
            cleanMemoryData = true;
        }
        // Safe to touch native_ad_80 here only because ButterKnife.bind has already filled the
        // field.
        AdController.showNativeAd(0,native_ad_80,"boostNative",null, 80);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */

    private void initData() {
        // The list must exist before killProcesses, which appends to it without a null check.
        iconDrawables = new ArrayList<>();
        killProcesses();
        // The slide view receives the list after it has been filled, so it starts with every icon
        // of a killed process.
        viewConfettiview.setDrawableListIcon(iconDrawables, this, true);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The result panel starts hidden. Nothing in this class makes it visible again.
        rlAbafa.setVisibility(View.GONE);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.color_2604A0));
        ToolbarHelper.setupToolbar(getResources().getString(R.string.memory_boost), toolbar, this);
        Random random = new Random();
        //距上次加速不足两小时且无需清理内存时：不足十分钟提示很赞，否则显示较小的加速进度；
        //其余情况显示较大的加速进度
        int boostProgress = 0;
        // The stored time defaults to 0, so on a first run the difference is the whole epoch time
        // and the else branch (82–97) is taken. Math.abs makes a stored time that lies in the
        // future count by its distance as well.
        if ((Math.abs(System.currentTimeMillis() - SharedPrefs.getLong(this, "isUsedBoostTime", 0)) < (2 * 60 * 60 * 1000) && !cleanMemoryData)) {
            if (Math.abs(System.currentTimeMillis() - SharedPrefs.getLong(this, "isUsedBoostTime", 0)) < (10 * 60 * 1000)) {
                ivAbafaFinalTopBest.setVisibility(View.VISIBLE);
                ivAbafaFinalTopBest2.setVisibility(View.VISIBLE);
                llAbafaFinalTopProgress.setVisibility(View.GONE);
                llAbafaFinalTopProgress2.setVisibility(View.GONE);
                tvAbacpBoosttext.setText(getResources().getString(R.string.every_looks_good));
                tvAbacpBoosttext2.setText(getResources().getString(R.string.every_looks_good));
            } else {

                // nextInt(6) yields 0..5, so the shown value is 6..11.
                boostProgress = random.nextInt(6) + 6;
                ivAbafaFinalTopBest.setVisibility(View.GONE);
                ivAbafaFinalTopBest2.setVisibility(View.GONE);
                llAbafaFinalTopProgress.setVisibility(View.VISIBLE);
                llAbafaFinalTopProgress2.setVisibility(View.VISIBLE);
                tvAbacpBoosttext.setText(getResources().getString(R.string.speed_boost));
                tvAbacpBoosttext2.setText(getResources().getString(R.string.speed_boost));
            }
        } else {

            // nextInt(16) yields 0..15, so the shown value is 82..97.
            boostProgress = random.nextInt(16) + 82;
            ivAbafaFinalTopBest.setVisibility(View.GONE);
            ivAbafaFinalTopBest2.setVisibility(View.GONE);
            llAbafaFinalTopProgress.setVisibility(View.VISIBLE);
            llAbafaFinalTopProgress2.setVisibility(View.VISIBLE);
            tvAbacpBoosttext.setText(getResources().getString(R.string.speed_boost));
            tvAbacpBoosttext2.setText(getResources().getString(R.string.speed_boost));
        }
        // Written after both reads, so the next open measures its interval from this visit. For
        // example, reopening five minutes later without cleaning shows the "looks good" state.
        SharedPrefs.putLong(this, "isUsedBoostTime", System.currentTimeMillis());
        // String concatenation turns the int into text, e.g. 87 becomes "87".
        tvAbacpprogress.setText(boostProgress + "");
        tvAbacpprogress2.setText(boostProgress + "");
        try {
            RandomAccessFile memoryFile = new RandomAccessFile("", "");
            memoryFile.length();
        } catch (Exception e) {

        }
    }

    /**
     * 清理已勾选的程序
     */
    public void killProcesses() {
        // Looked up once and reused for every kill in the loop.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // A null list means nothing is killed and the icon list stays empty. This happens below
        // API 26 when no "boost_data" extra is given.
        if (boostProcesses != null) {
            for (ProcessInfo info : boostProcesses) {
                // Only entries the user left checked are touched. Unchecked ones get neither an
                // icon nor a kill.
                if (info.isChecked()) {
                    try {
                        Drawable icon = SystemUtils.getAppIcon(info.getPackName(), this);
                        // Adds a default launcher icon when the package has no icon, so each
                        // checked entry contributes exactly one drawable if this line succeeds.
                        iconDrawables.add(icon == null ? getResources().getDrawable(R.mipmap.ic_launcher_default) : icon);
                        // The icon is added before the kill, so a failing kill still leaves its
                        // icon in the list. The catch is per entry, so one bad package does not
                        // stop the loop.
                        manager.killBackgroundProcesses(info.getPackName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @OnClick({R.id.bt_ab_igoreist})
    public void onViewClicked() {
    }

    /**
     * Recomputes memory figures on each call and picks the ad or recommendation block. Each call
     * in the non-ad-free branch also moves one entry of the shared static recommendList to its
     * end.
     */
    public void refreshMemoryAndAds()
    {
        availableMemory = SystemUtils.getAvailableMemory(this);
        totalMemory = SystemUtils.getTotalMemory();
        // Used memory is total minus available. Math.abs keeps it non-negative if the two readings
        // disagree.
        usedMemory = Math.abs(totalMemory - availableMemory);
        // Spaces are stripped from each formatted size before they are joined as "used/total" into
        // the available_memory_s format string.
        String usedMemoryString = FileSizeUtils.formatBytes(usedMemory).replace(" ", "");
        String totalMemoryString = FileSizeUtils.formatBytes(totalMemory).replace(" ", "");
        String SizeText = usedMemoryString + "/" + totalMemoryString;
        tvAnafaAvaliableMemory.setText(String.format(getResources().getString(R.string.available_memory_s), SizeText));

        ad_layout.setVisibility(View.VISIBLE);
        // When isAdFree() is true the ad frame is shown and the recommendation card hidden.
        // Otherwise the card is filled from recommendList.
        if(AdConfig.getInstance(getApplication()).isAdFree()){
        flAd.setVisibility(View.VISIBLE);
        recommand_layout.setVisibility(View.GONE);
        }else{
            recommand_layout.setVisibility(View.VISIBLE);
            int index = 0;
            //第一项是内存推荐时跳过它，改用第二项
            if(R.mipmap.recommend_memory == AppConstants.recommendList.get(index).getImageID())
            {
                index = 1;
            }
            // Needs at least one entry, or two when the first is the memory recommendation, or get
            // throws.
            recommend_iv.setBackgroundResource(AppConstants.recommendList.get(index).getImageID());
            recommend_tv1.setText(AppConstants.recommendList.get(index).getTv1_id());
            recommend_tv2.setText(AppConstants.recommendList.get(index).getTv2_id());
            // Stored in a final local so the anonymous listener can capture it.
            final Class activityclass = AppConstants.recommendList.get(index).getActivityclass();
            recommend_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(BoostAnimActivity.this, activityclass));
                }
            });

            // Moves the shown entry to the end of the shared list, so the next call on any screen
            // starts from the following recommendation. With [A, B, C] and index 0 the list
            // becomes [B, C, A].
            RecommendBean bean = AppConstants.recommendList.get(index);
            AppConstants.recommendList.remove(index);
            AppConstants.recommendList.add(bean);

        }
        AdController.showAdIfAllowed(this, "BoostActivity", "home", "boost_finish_ad", "1","boost_finish_ad_load_Type","1");
        AdController.showNativeAd(0,flAd,"boostFinish",null,ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

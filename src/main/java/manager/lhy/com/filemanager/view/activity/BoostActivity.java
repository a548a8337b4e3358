package manager.lhy.com.filemanager.view.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.adapter.AdController;
import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.IgnoreListStore;
import app.ui.adapter.LayoutAnimations;
import app.ui.adapter.ProcessUtils;
import app.ui.adapter.StatusBarHelper;
import app.ui.adapter.SystemUtils;
import app.ui.adapter.ToolbarHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.ProcessInfo;
import manager.lhy.com.filemanager.utils.Firebase;
import manager.lhy.com.filemanager.view.adapter.BoostAdapter;
import manager.lhy.com.filemanager.view.customview.DoughnutProgress;
import manager.lhy.com.filemanager.view.customview.LoadingView;

/**
 * Shows memory use and the running process list. The list is filled on a worker thread while
 * counters animate.
 */
public class BoostActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_ab_top)
    LinearLayout llAbTop;
    @BindView(R.id.tv_ab_allsize)
    public TextView tvAbAllsize;
    @BindView(R.id.lv_cdlp)
    ListView lvAb;
    @BindView(R.id.view_roate_progress)
    public DoughnutProgress viewRoateProgress;
    @BindView(R.id.bt_ab_boost)
    public Button btAbBoost;
    @BindView(R.id.tv_ab_des)
    public TextView tvAbDes;
    @BindView(R.id.tv_ab_des_currentnumber)
    public TextView tvAbDesCurrentnumber;
    @BindView(R.id.tv_ab_des_currentdes)
    public TextView tvAbDesCurrentdes;
    @BindView(R.id.bt_ab_igoreist)
    ImageView btAbIgoreist;
    @BindView(R.id.ll_ab_listviewdata)
    LinearLayout llAbListviewdata;
    @BindView(R.id.view_loadview)
    LoadingView viewLoadview;

    private ArrayList<ProcessInfo> processList;
    private BoostAdapter adapter;
    /**
     * This is the difference between the total and the available memory, taken as an absolute
     * value, and it drives both animations.
     */
    private long freeableSize;
    private long usedMemory;
    private long totalMemory;
    private boolean scanFinished = false;
    /**
     * This holds the ignore-list size seen at the last initData. -1 means no scan has run yet.
     */
    private int processCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * Two 4 s animations start after 200 ms. One counts the size up in its own unit, the other
     * counts the percentage of total memory.
     */
    private void startAnim() {
        scanFinished = false;
        tvAbDesCurrentdes.setText("%");

        FileSizeUtils.FileSize sizeValue = FileSizeUtils.toFileSize(freeableSize);
        FileSizeUtils.FileSize totalValue =  FileSizeUtils.toFileSize(totalMemory);
        ValueAnimator anim1 = ValueAnimator.ofFloat(0, (float) sizeValue.value);
        anim1.setStartDelay(200);
        anim1.setDuration(4000);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = ((float) animation.getAnimatedValue());
                BigDecimal b = new BigDecimal(animValue);
                // Rounding up to one decimal means any nonzero frame shows at least 0.1. For
                // example, 0.03 shows as "0.1".
                BigDecimal convertValue = b.setScale(1, RoundingMode.UP);
                String convertResult = convertValue + sizeValue.unit + "/" + totalValue.toString();
                tvAbDes.setText(convertResult);
            }
        });
        anim1.start();

        // The percentage uses long integer math and is truncated. For example, 1.5 GB of 4 GB
        // gives 37. A totalMemory of 0 would divide by zero.
        ValueAnimator anim2 = ValueAnimator.ofInt(0, (int) (freeableSize * 100 / totalMemory));
        anim2.setStartDelay(200);
        anim2.setDuration(4000);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once the worker thread has set scanFinished, the percentage text stops updating
                // even if the animation is still running.
                if (!scanFinished) {
                    int animValue = ((int) animation.getAnimatedValue());
                    tvAbDesCurrentnumber.setText(animValue + "");
                }
            }
        });
        anim2.start();
    }

    /**
     * Re-entrant: onResume calls this again whenever the ignore-list size changes, which restarts
     * the scan and the animations.
     */
    private void initData() {
        btAbBoost.setEnabled(false);
        llAbListviewdata.setVisibility(View.GONE);
        viewLoadview.setVisibility(View.VISIBLE);
        ArrayList<ProcessInfo> ignorelists = IgnoreListStore.loadIgnoreList(this, IgnoreListStore.ignoreListFileName);
        // A null or empty ignore list both count as 0, so the onResume comparison has a defined
        // baseline.
        if (ignorelists == null || ignorelists.size() == 0) {
            processCount = 0;
        } else {
            processCount = ignorelists.size();
        }
        viewRoateProgress.setVisibility(View.VISIBLE);
        viewRoateProgress.startRotate();

        usedMemory = SystemUtils.getAvailableMemory(this);
        totalMemory = SystemUtils.getTotalMemory();

        freeableSize = Math.abs(totalMemory - usedMemory);

        tvAbDesCurrentnumber.setText("0");
        String memory = getResources().getString(R.string.cache);
        tvAbDesCurrentdes.setText("GB" + "\n" + memory);
        tvAbDes.setText(FileSizeUtils.formatBytes(freeableSize).replace(" ", "") + "/" + FileSizeUtils.formatBytes(totalMemory).replace(" ", ""));

        startAnim();
        // The process scan runs off the UI thread. Only the adapter setup and visibility changes
        // are posted back to it.
        new Thread() {
            public void run() {
                processList = (ArrayList<ProcessInfo>) ProcessUtils.getProcessList(BoostActivity.this);
                // scanFinished and processList are written on this thread and read on the UI
                // thread without synchronization.
                scanFinished = true;
                adapter = new BoostAdapter(processList, BoostActivity.this, lvAb);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lvAb.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());
                        lvAb.setAdapter(adapter);
                        adapter.initFreeableSize();
                        llAbListviewdata.setVisibility(View.VISIBLE);
                        viewLoadview.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    private void initView() {
        // The override is empty, so this call currently has no effect.
        onNewIntent(getIntent());
        String title = getResources().getString(R.string.memory_boost);
        ToolbarHelper.setupToolbar(title, toolbar, this);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.color_2604A0));
        String allSize = getResources().getString(R.string.monitoring_apps);
        tvAbAllsize.setText(allSize + "(" + "0" + ")");
    }

    @Override
    protected void onNewIntent(Intent intent) {

    }

    /**
     * The ignore-list and loading views are bound to this handler, but only the boost button has a
     * case here. Taps on the others do nothing.
     */
    @OnClick({R.id.bt_ab_igoreist, R.id.view_loadview, R.id.bt_ab_boost})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_ab_boost:
                Firebase.getInstance(this).logEvent("BoostActivity", "点击boost");
                AdController.ensureAdLoaded();
                AdController.preloadAd(5);
                startBoostAnimActivity();
                break;
        }
    }

    private void startBoostAnimActivity() {
        String[] split = btAbBoost.getText().toString().split(" ");
        // processList may still be null if the scan has not finished when this runs. The activity
        // closes so that going back skips it.
        startActivity(new Intent(this, BoostAnimActivity.class).putParcelableArrayListExtra("boost_data", processList).putExtra("boost_cleanMemoryData", true));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<ProcessInfo> ignoreList = IgnoreListStore.loadIgnoreList(this, IgnoreListStore.ignoreListFileName);
        // A rescan happens only when the stored ignore list is non-empty and its size has changed.
        // A list emptied elsewhere does not trigger a rescan.
        if (ignoreList != null && ignoreList.size() > 0) {
            if (processCount != ignoreList.size()) {
                processCount = ignoreList.size();
                initData();
            }
        }
    }
}

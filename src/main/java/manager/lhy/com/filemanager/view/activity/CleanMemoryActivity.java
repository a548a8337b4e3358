/*
 * Shows how much memory the device is using and lists running processes that can be freed, or
 * shows an ad page if a clean happened recently. initData reads the stored clean time and either
 * shows the ad view or starts a scan. The scan reads free and total memory on the UI thread, then
 * lists and sorts processes on a background thread and hands the results back through
 * runOnUiThread. The shared processes list feeds both the adapter and initFreeableSize, and each
 * checkbox toggle updates the freeable total shown on the clean-up button. An empty process list
 * switches to the ad view after a short delay, using a slide-in animation.
 */
package manager.lhy.com.filemanager.view.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.adapter.AdController;
import app.ui.adapter.SystemUtils;
import app.ui.adapter.SharedPrefs;
import app.ui.adapter.ProcessUtils;
import app.ui.adapter.WaveProgressAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.ProcessInfo;
import manager.lhy.com.filemanager.utils.Firebase;
import manager.lhy.com.filemanager.view.customview.ProgressBarCircularIndeterminate;
import manager.lhy.com.filemanager.view.customview.RiseNumberTextView;
import manager.lhy.com.filemanager.view.customview.WaveView;

/**
 * 内存加速页面
 */
public class CleanMemoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These view references are looked up in initView, and the methods that follow read them
     * without null checks.
     */
    ImageView mIvBack;
    TextView mTvTitle;
    WaveView waveView;
    RiseNumberTextView memoryNumber;
    TextView memoryMessage;
    LinearLayout cleanContainer;

    TextView cleanUpButton;
    ListView processList;

    private ProcessAdapter processAdapter;
    RelativeLayout processLoadingLayout;

    ProgressBarCircularIndeterminate loadingProgress;

    FrameLayout itemContent;
    RelativeLayout cleanLayout;
    TextView adSuccessText;
    LinearLayout secondInRocketLayout;
    RelativeLayout adTopLayout;
    FrameLayout adView;

    /**
     * All values are in bytes. freeableSize sums the checked processes, and the other three are
     * set in startMemoryScan, where usedMemory is total minus free.
     */
    private long freeableSize;
    private long freeMemory;
    private long usedMemory;
    private long totalMemory;

    /**
     * Used share of total memory as a whole percent; it drives both the number count-up and the
     * wave height.
     */
    private int memoryPercent;

    private boolean isAdShown = false, isCleanRequested = false;
    private static boolean isLollipop = false;

    /**
     * Moves waveView's fill level and is created in initView once the wave colors are set.
     */
    private WaveProgressAnimator waveAnimator;
    LinearLayout adLayout;
    LinearLayout adScrollView;


    static {
        // Runs once when the class loads; the flag is only consulted below API N, so there it
        // picks the listing call for API 21 through 23.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            isLollipop = true;
        }
    }


    /**
     * Assigned on the scan thread and read on the UI thread by the adapter and initFreeableSize;
     * it stays null until a scan completes.
     */
    private ArrayList<ProcessInfo> processes;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_clean_memory);
    }

    @Override
    protected void initView() {
        waveView = (WaveView) findViewById(R.id.wv);
        memoryNumber = (RiseNumberTextView) findViewById(R.id.tv_memory);
        memoryMessage = (TextView) findViewById(R.id.tv_memory_message);

        cleanContainer = (LinearLayout) findViewById(R.id.ll_clean);

        processList = (ListView) findViewById(R.id.lv_process);
        loadingProgress = (ProgressBarCircularIndeterminate) findViewById(R.id.process_pb_loading);
        processLoadingLayout = (RelativeLayout) findViewById(R.id.rl_process_loading);
        itemContent = (FrameLayout) findViewById(R.id.fl_item_content);
        cleanUpButton = (TextView) findViewById(R.id.tv_clean_up);
        cleanLayout = (RelativeLayout) findViewById(R.id.rl_clean);
        adSuccessText = (TextView) findViewById(R.id.tv_ad_success);
        secondInRocketLayout = (LinearLayout) findViewById(R.id.ll_second_in_rocket);
        adTopLayout = (RelativeLayout) findViewById(R.id.rl_ad_top);
        adView = (FrameLayout) findViewById(R.id.ad_view_1);

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        adLayout = (LinearLayout) findViewById(R.id.ll_ad);
        adScrollView = (LinearLayout) findViewById(R.id.sv_ad);


        mTvTitle.setText(R.string.clean_memory);
        // Stays disabled until the process list arrives, when the UI-thread block in
        // startMemoryScan turns it on.
        cleanUpButton.setEnabled(false);
        // Rows appear with the staggered fade-and-slide built in createListAnimation.
        processList.setLayoutAnimation(createListAnimation());
        cleanUpButton.setOnClickListener(this);

        waveView.setWaveColor(Color.parseColor("#1affffff"), Color.parseColor("#0fffffff"));
        waveAnimator = new WaveProgressAnimator(waveView);


        // Starts on the scan layout; the ad scroll view is shown only after a recent clean or an
        // empty process list.
        cleanLayout.setVisibility(View.VISIBLE);
        adScrollView.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        checkRecentClean();

    }

    @Override
    protected void initListener() {

    }

    private void checkRecentClean() {


        // A clean within the last 300000 ms (5 minutes) skips the scan and shows the ad page; a
        // missing "CleanTime" reads as 0, so the first visit always scans.
        boolean isCleanedRecently = System.currentTimeMillis() -
                SharedPrefs.getLong(this, "CleanTime") < 300000;

        if (isCleanedRecently) {
            //在5分钟内已经清理过所以显示广告
            cleanLayout.setVisibility(View.GONE);
            adSuccessText.setText(R.string.clean_memory_phone_boost_second_in);
            adScrollView.setVisibility(View.VISIBLE);


            // Fills the same adView container that showCleanAnimation uses after an empty scan,
            // but under a different placement string.
            AdController.showNativeAd(0, adView, "内存清里_native", null, -2);
        } else {
            //首次清理 正常走流程
            startMemoryScan();
        }
    }

    /**
     * Memory figures are read synchronously so the percent and text appear at once; only the
     * process listing runs off the UI thread.
     */
    private void startMemoryScan() {

        freeMemory = SystemUtils.getAvailableMemory(this);
        totalMemory = SystemUtils.getTotalMemory();
        usedMemory = totalMemory - freeMemory;

        //获取当前内存使用百分比
        memoryPercent = (int) ((usedMemory * 100) / totalMemory);

        //展示内存使用百分比
        animateNumber(memoryNumber, memoryPercent, 3500);

        //禁用“清理”按钮
        cleanUpButton.setEnabled(false);

        //显示"X/总内存"
        memoryMessage.setText(Formatter.formatFileSize(this, usedMemory) + "/" + Formatter.formatFileSize(this, totalMemory));


        //获取进程列表
        new Thread() {
            public void run() {

                // The process-wide default locale is switched to US only around the listing calls
                // and is restored right after them.
                Locale old = Locale.getDefault();
                Locale.setDefault(Locale.US);

                // There are three listing paths by API level: N and above, 21 to 23 through
                // isLollipop, and anything older.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    // 只适合安卓7.0系统及以上
                    processes = ProcessUtils.getRunningServices2(CleanMemoryActivity.this);
                } else {
                    if (isLollipop) {
                        processes = ProcessUtils.getRunningProcessesLegacy(CleanMemoryActivity.this);
                    } else {
                        processes = ProcessUtils.getRunningProcesses(CleanMemoryActivity.this);
                    }
                }

                Locale.setDefault(old);

                //将进程列表按照内存占用大小降序排序
                Collections.sort(processes, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        int ret = 0;
                        if ((((ProcessInfo) o1).getMemSize() - ((ProcessInfo) o2).getMemSize()) > 0) {
                            ret = -1;
                        } else if ((((ProcessInfo) o1).getMemSize() - ((ProcessInfo) o2).getMemSize()) < 0) {
                            ret = 1;
                        }

                        return ret;
                    }
                });

                //更新“立即清理”按钮的文字以及进程列表
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The total is computed before the adapter is attached, so the button
                        // label already reflects the processes that start out checked.
                        initFreeableSize();
                        animateWave((float) memoryPercent);

                        processLoadingLayout.setVisibility(View.GONE);
                        processList.setEnabled(true);
                        cleanUpButton.setEnabled(true);

                        processAdapter = new ProcessAdapter();
                        processList.setAdapter(processAdapter);

                        //如果进程列表是空的，跳到广告页面
                        if (processes != null && processes.size() == 0) {

                            // This Handler is created inside the UI-thread runnable, so the
                            // delayed block also runs on the main looper, 500 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cleanLayout.setVisibility(View.GONE);
                                    adScrollView.setVisibility(View.VISIBLE);
                                    showCleanAnimation();
                                }
                            }, 500);


                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Starts from the wave's current progress, so a repeat call moves on from there instead of
     * jumping; the percent is scaled to 0..1, e.g. 75 becomes 0.75 over 1500 ms.
     */
    private void animateWave(float memoryPercent) {
        float fromY = waveAnimator.getProgress(); //get current position
        waveAnimator.setStartProgress(fromY);// mark it as updated position

        waveAnimator.setEndProgress(0.01f * memoryPercent);
        waveAnimator.setDuration(1500);
        waveAnimator.startAnimation();
    }

    /**
     * Sums getMemSize over the checked processes and writes the total to the button label in whole
     * megabytes. It runs after the scan and on every checkbox toggle. Example: checked sizes of 30
     * MB and 12.5 MB give 44564480 bytes, and 44564480 / 1048576 is 42 after integer division.
     */
    public void initFreeableSize() {
        freeableSize = 0;

        if (processes != null && processes.size() > 0) {
            for (ProcessInfo processInfo : processes) {
                if (processInfo.isChecked()) {
                    freeableSize += processInfo.getMemSize();
                }
            }
            cleanUpButton.setText(getResources().getString(R.string.clean_memory_release_button) + " (" + freeableSize / 1048576 + "M)");
        } else {
            // With no list, or an empty one, the label shows no size suffix.
            cleanUpButton.setText(getResources().getString(R.string.clean_memory_release_button));
        }
    }

    /**
     * Sets the target value and the duration in ms on the number view, then starts its count-up.
     */
    public void animateNumber(RiseNumberTextView numberTextView, int memoryPercent, long duration) {
        numberTextView.withNumber(memoryPercent);
        numberTextView.setDuration(duration);
        numberTextView.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_clean_up:
                checkCleanButtonText();
                // Sends used and total memory to the analytics event as formatted strings, e.g.
                // "3.00 GB".
                Firebase.getInstance(this).logEvent("点击清理按钮", "已经使用:" + Formatter.formatFileSize(this, usedMemory) + " 总的内存:" + Formatter.formatFileSize(this, totalMemory));
                break;
            default:
                break;
        }
    }


    private void checkCleanButtonText() {
        if (cleanUpButton != null && !TextUtils.isEmpty(cleanUpButton.getText())) {
            String[] cleanButtonTextArray = cleanUpButton.getText().toString().split("\\(");
            if (cleanButtonTextArray.length >= 2) {


            }
        }
    }


    /**
     * Over 500 ms, fades the ad view in while sliding it up from one own-height below. Only when
     * the animation ends is the native ad requested.
     */
    private void showCleanAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        animationSet.addAnimation(alphaAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cleanLayout.setVisibility(View.GONE);

                AdController.showNativeAd(0, adView, "内存清理native", null, -2);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        adScrollView.startAnimation(animationSet);
    }


    /**
     * Each row fades in over 300 ms while sliding in from one own-width to the right over 500 ms.
     * The 0.5 delay starts each row half an animation duration after the row before it.
     */
    private LayoutAnimationController createListAnimation() {

        AnimationSet animationSet = new AnimationSet(true);


        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);

        return new LayoutAnimationController(animationSet, 0.5f);
    }


    /**
     * Reads the activity's processes list directly, so it must only be created after that list is
     * set. Each row shows and toggles the checked flag of one ProcessInfo.
     */
    class ProcessAdapter extends BaseAdapter {

        private ProcessAdapter() {
        }

        @Override
        public int getCount() {
            return processes.size();
        }

        @Override
        public Object getItem(int position) {
            return processes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            final ProcessInfo info = processes.get(position);

            // A recycled row reuses the ViewHolder stored in its tag; a new row inflates the
            // layout and stores a fresh holder.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_process_freeable, null);

                viewHolder = new ViewHolder();
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_process_icon);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_item_process_name);
                viewHolder.sizeText = (TextView) convertView.findViewById(R.id.tv_item_process_size);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_process);

                convertView.setTag(viewHolder);
            }
            viewHolder.iconView.setImageDrawable(info.getAppIcon());

            // Names longer than 16 characters are cut to their first 16, so a 20-character name
            // shows only its first 16.
            String keyString = info.getAppName();
            if (keyString.length() > 16) {
                keyString = info.getAppName().substring(0, 16);
            }

            viewHolder.nameText.setText(keyString);
            viewHolder.sizeText.setText(Formatter.formatFileSize(getApplicationContext(), info.getMemSize()));

            // The checkbox is set from the model on every bind, because a recycled row still
            // carries the previous item's state.
            if (info.isChecked()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }


            final ViewHolder finalViewHolder = viewHolder;
            // A new listener is attached on each bind and captures this row's info, so a recycled
            // checkbox toggles the correct item. Each click flips the flag and recomputes the
            // button total.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isChecked()) {
                        finalViewHolder.checkBox.setChecked(false);
                        info.setChecked(false);
                        initFreeableSize();
                    } else {
                        finalViewHolder.checkBox.setChecked(true);
                        info.setChecked(true);
                        initFreeableSize();
                    }

                }
            });

            return convertView;
        }
    }

    /**
     * Holds a row's child views so that getView skips the findViewById lookups when a row is
     * recycled.
     */
    class ViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView sizeText;
        CheckBox checkBox;

    }


}

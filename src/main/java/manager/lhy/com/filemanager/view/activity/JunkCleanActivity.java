/*
 * Runs a screen that scans for junk and then cleans it, acting as the view side of a presenter
 * contract. initView sets up the result list and the spinning doughnut, then posts loadCacheInfo
 * so the presenter starts loading. The presenter reports back through showSizeNumber,
 * showSizeUnit, showTotalSize and, last, showCleanGroups, which marks the bottom items finished
 * and animates from the scanning panel to the result panel. A clean click hands junkGroups to the
 * presenter and shows the cleaning layout. onCleanFinished counts the size down and, after three
 * seconds, opens the finish screen and closes this one. The presenter is attached in onCreate and
 * detached in onDestroy.
 */
package manager.lhy.com.filemanager.view.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.adapter.AdController;
import app.ui.adapter.CleanContract;
import app.ui.adapter.CleanPresenter;
import app.ui.adapter.StatusBarHelper;
import app.ui.adapter.SystemUtils;

import java.text.DecimalFormat;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.CleanGroupItem;
import manager.lhy.com.filemanager.model.bean.CleanSubItem;
import manager.lhy.com.filemanager.model.bean.DataTree;
import manager.lhy.com.filemanager.view.adapter.ExpandableRecyclerAdapter;
import manager.lhy.com.filemanager.view.customview.DoughnutProgress;
import manager.lhy.com.filemanager.view.customview.JunkCleanBottomLayout;

public class JunkCleanActivity extends BaseActivity implements CleanContract.CleanView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.rl_toolbar)
    RelativeLayout mRlToolbar;
    @BindView(R.id.dp_progress)
    DoughnutProgress mDpProgress;
    @BindView(R.id.tv_junk_size)
    TextView mTvJunkSize;
    @BindView(R.id.tv_junk_unit)
    TextView mTvJunkUnit;
    @BindView(R.id.tv_scan)
    TextView mTvScan;
    @BindView(R.id.fl_data)
    FrameLayout mFlData;
    @BindView(R.id.bl_item_state)
    JunkCleanBottomLayout mBlItemState;
    @BindView(R.id.btn_stop)
    Button mBtnStop;
    @BindView(R.id.rl_bottom_1)
    RelativeLayout mRlBottom1;
    @BindView(R.id.rl_bottom_2)
    RelativeLayout mRlBottom2;
    @BindView(R.id.btn_clean)
    Button mBtnClean;
    @BindView(R.id.rv_scan_result)
    RecyclerView mRvScanResult;
    @BindView(R.id.rl_junk_clean_found)
    RelativeLayout mRlJunkFound;
    @BindView(R.id.iv_scan_fan)
    ImageView mIvScanFan;
    @BindView(R.id.iv_progress)
    ImageView mIvProgress;
    @BindView(R.id.tv_clean_size)
    TextView mTvCleanSize;
    @BindView(R.id.tv_clean_unit)
    TextView mTvCleanUnit;
    @BindView(R.id.fl_header)
    FrameLayout mFlHeader;
    @BindView(R.id.tv_scan_finish_rate)
    TextView mTvScanFinishRate;
    @BindView(R.id.rl_cleaning_root_layout)
    RelativeLayout mRlCleaningRootLayout;
    @BindView(R.id.fl_ad_native)
    FrameLayout mFLAdNative;

    /**
     * Final scale of the data frame in shrinkDataLayout, also used there to work out how far the
     * frame moves up.
     */
    final float minScale = 0.6f;
    /**
     * Stays null until showCleanGroups runs; a clean click passes whatever it holds straight to
     * cleanSelectedItems.
     */
    private List<DataTree<CleanGroupItem, CleanSubItem>> junkGroups;
    private ExpandableRecyclerAdapter scanResultAdapter;
    private int scanState = 0;
    /**
     * Numeric form of the last showSizeNumber text; it is the start value of the countdown in
     * onCleanFinished.
     */
    private float junkSizeValue;
    /**
     * Text and unit kept from the scan so startCleaning can show them again on the cleaning layout
     * and log them together.
     */
    private String junkSizeText;
    private String junkSizeUnit;
    /**
     * Created along with the activity, so the presenter already exists before onCreate attaches
     * the view to it.
     */
    CleanPresenter presenter = new CleanPresenter();


    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_junk_clean);
        // Binding must come after setContentView, because ButterKnife looks up each annotated id
        // in the layout that was just inflated.
        ButterKnife.bind(this);

        if (presenter != null) {
            presenter.attachView(this);
        }

    }

    @Override
    protected void initView() {
        scanResultAdapter = new ExpandableRecyclerAdapter();
        mRvScanResult.setLayoutManager(new LinearLayoutManager(this));
        mRvScanResult.setAdapter(scanResultAdapter);

        mDpProgress.startRotate();
        mDpProgress.setDoughnutWidthPercent(0.08f);

        // Posting puts the load behind the current work on the main thread, so it starts only
        // after initView returns and the views are bound and attached.
        mTvJunkSize.post(new Runnable() {
            @Override
            public void run() {
                presenter.loadCacheInfo(JunkCleanActivity.this);
            }
        });
        AdController.ensureAdLoaded();
        // Passes the launching intent through the same handler that later intents reach.
        onNewIntent(getIntent());
        Firebase.getInstance(this).logEvent("show_activity", "junk_clean_activity");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Clean and stop hand work to the presenter. Both back views stop the doughnut rotation before
     * finishing, so the animation does not keep running after the screen closes.
     */
    @OnClick({R.id.btn_clean, R.id.btn_stop, R.id.iv_back, R.id.tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_clean:
                // The presenter receives the groups first, and only then does startCleaning switch
                // the screen to the cleaning layout.
                presenter.cleanSelectedItems(junkGroups);
                startCleaning();
                Firebase.getInstance(this).logEvent("junk_clean_activity", "click", "clean");
                break;
            case R.id.btn_stop:
                presenter.loadDefaultItems();
                Firebase.getInstance(this).logEvent("junk_clean_activity", "click", "stop");
                break;
            case R.id.iv_back:
            case R.id.tv_back:
                mDpProgress.stopRotate();
                Firebase.getInstance(this).logEvent("junk_clean_activity", "click", "back");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posted so mFlData has been measured before its width is read. The spinner and scan text are
     * hidden, then the frame scales to minScale on both axes while it slides up, all over 600 ms.
     */
    private void shrinkDataLayout() {
        mFlData.post(new Runnable() {
            @Override
            public void run() {
                mDpProgress.stopRotate();
                mDpProgress.setVisibility(View.GONE);
                mTvScan.setVisibility(View.GONE);

                // The upward shift is the width lost by scaling. For a 1000 px wide frame it is
                // 1000 × 0.4 = 400 px, and adding back 20 dp (40 px at density 2) gives a final
                // translationY of −360 px.
                float translate_y = mFlData.getWidth() * (1 - minScale);
                ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(mFlData, "translationY", 0f, -translate_y + SystemUtils.dip2px(JunkCleanActivity.this, 20));
                ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(mFlData, "scaleX", 1.0f, minScale);
                ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(mFlData, "scaleY", 1.0f, minScale);


                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleAnimatorX).with(scaleAnimatorY).with(translateYAnimator);
                animatorSet.setDuration(600L);
                animatorSet.start();
            }
        });
    }

    /**
     * Chains the panel swap. bottom1 slides down by its own height over 600 ms. When that ends,
     * the data frame shrinks, bottom1 is hidden, and bottom2 slides up into place over 1000 ms.
     * Only after that does the adapter refresh.
     */
    private void animateBottomLayouts() {
        mRlBottom1.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator bottom1AnimatorY = ObjectAnimator.ofFloat(mRlBottom1, "translationY", 0f, mRlBottom1.getHeight());
                bottom1AnimatorY.setDuration(600L);
                bottom1AnimatorY.start();
                // The listener is added after start() but still gets the end callback, because the
                // animator advances on later frames.
                bottom1AnimatorY.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        shrinkDataLayout();

                        mRlBottom1.setVisibility(View.GONE);
                        // Y goes from 1 to 0 relative to the view itself, so bottom2 starts one
                        // full height below its place and rises into it, while X stays fixed.
                        TranslateAnimation bottom2AnimatorY = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0.f);
                        bottom2AnimatorY.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                scanResultAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        bottom2AnimatorY.setDuration(1000L);
                        // bottom2 is made visible before its animation starts; otherwise nothing
                        // would be drawn while it slides.
                        mRlBottom2.setVisibility(View.VISIBLE);
                        mRlBottom2.startAnimation(bottom2AnimatorY);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        });
    }

    /**
     * Replaces the found layout with the cleaning layout, sets the status bar colour, and shows
     * the stored size and unit. Two images then spin endlessly at one linear turn per second until
     * the activity finishes.
     */
    private void startCleaning() {
        mRlJunkFound.setVisibility(View.GONE);
        mRlCleaningRootLayout.setVisibility(View.VISIBLE);

        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.color_2604A0));
        mTvCleanSize.setText(junkSizeText);
        mTvCleanUnit.setText(junkSizeUnit);

        // Pivot 0.5/0.5 relative to self rotates the image about its centre. The
        // TranslateAnimation constants come from Animation, so they also apply to RotateAnimation.
        RotateAnimation scanFanAnimation = new RotateAnimation(0f, 360f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        scanFanAnimation.setDuration(1000);
        scanFanAnimation.setRepeatMode(TranslateAnimation.RESTART);
        scanFanAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        scanFanAnimation.setInterpolator(new LinearInterpolator());

        mIvScanFan.startAnimation(scanFanAnimation);

        RotateAnimation progressAnimation = new RotateAnimation(0f, 360f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        progressAnimation.setDuration(1000);
        progressAnimation.setRepeatMode(TranslateAnimation.RESTART);
        progressAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        progressAnimation.setInterpolator(new LinearInterpolator());

        mIvProgress.startAnimation(progressAnimation);
        Firebase.getInstance(this).logEvent("junk_clean_activity", "clean_size", junkSizeText + junkSizeUnit);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showCleanGroups(List<DataTree<CleanGroupItem, CleanSubItem>> junkGroups) {
        this.junkGroups = junkGroups;
        mBlItemState.setItemFinish(JunkCleanBottomLayout.Item.CACHE_FILES);
        mBlItemState.setItemFinish(JunkCleanBottomLayout.Item.THUMBNAIL);
        mBlItemState.setItemFinish(JunkCleanBottomLayout.Item.RESIDUALS);
        mBlItemState.setItemFinish(JunkCleanBottomLayout.Item.MEMORY);
        animateBottomLayouts();
        // setGroups runs after the panel animation starts. The refresh at the end of that animation
        // is what makes the list appear.
        scanResultAdapter.setGroups(junkGroups);
    }

    @Override
    public void showTotalSize(String size) {
        mTvScan.setText(getResources().getString(R.string.scan_m) + size);
    }

    /**
     * The raw text is shown and kept as it is, and a parsed copy feeds the countdown. Text that
     * does not parse, such as "1,5", falls back to a start value of 200.
     */
    @Override
    public void showSizeNumber(String text) {
        mTvJunkSize.setText(text);
        junkSizeText = text;
        try {
            junkSizeValue = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            junkSizeValue = 200f;
        }
    }

    @Override
    public void showSizeUnit(String text) {
        mTvJunkUnit.setText(text);
        junkSizeUnit = text;
    }

    /**
     * Two timelines run at once. The countdown starts after 200 ms and lasts 2000 ms, ending at
     * 2.2 s, while the finish screen opens at 3 s, so the countdown reaches zero first. The intent
     * carries "type" = "Delete" and the presenter's cleaned size as "size".
     */
    @Override
    public void onCleanFinished() {
        mIvScanFan.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(JunkCleanActivity.this,JunkCleanFinishActivity.class);
                intent.putExtra("type", "Delete").putExtra("size", presenter.getCleanedSize());
                startActivity(intent);
                finish();
            }
        }, 3000);

        // Animates from the scanned value down to 0, writing each frame into mTvCleanSize. A start
        // of 12.5 shows "12.50" and ends at "0.00".
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(junkSizeValue, 0f);
        valueAnimator.setStartDelay(200L);
        valueAnimator.setTarget(mTvCleanSize);
        valueAnimator.setDuration(2000L);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Pattern "0.00" always gives two decimals and at least one integer digit, so 0.5
                // is shown as "0.50".
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                float value = (float) valueAnimator.getAnimatedValue();
                mTvCleanSize.setText(decimalFormat.format(value));
            }
        });
        valueAnimator.start();
    }
}

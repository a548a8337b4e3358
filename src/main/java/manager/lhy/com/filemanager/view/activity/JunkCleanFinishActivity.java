/*
 * Shows the result screen after a junk clean. It plays the check animation in the CheckView, then
 * slides and shrinks the check and the status text into one centred row near the top of the
 * screen. After that it reveals the ad panel, falling back to a recommendation card. onCreate
 * fills the text with the freed size when the intent type is "Delete". initData chains the
 * animations: the CheckView's end callback builds and starts the collapse set, and the end of that
 * set calls showRecommend. showRecommend reads and reorders the shared AppConstants.recommendList,
 * so the rotation persists for later screens in the same process.
 */
package manager.lhy.com.filemanager.view.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.adapter.AdCallback;
import app.ui.adapter.AdConfig;
import app.ui.adapter.AdController;
import app.ui.adapter.AdItem;
import app.ui.adapter.AppConstants;
import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.SystemUtils;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.RecommendBean;
import manager.lhy.com.filemanager.view.customview.CheckView;

public class JunkCleanFinishActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.cv_check)
    CheckView mCvCheck;
    @BindView(R.id.fl_ad)
    FrameLayout mFlAd;
    @BindView(R.id.rl_root_layout)
    RelativeLayout mRlRootLayout;
    @BindView(R.id.tv_no_trash)
    TextView mTvNoTrash;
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
    @BindView(R.id.ad_layout)
    RelativeLayout ad_layout;
    // Animation tuning
    private int topOffsetDp = 75;
    /**
     * Final scale of the check view. It feeds both the vertical shrink margin and the row width,
     * so changing it moves the whole end layout.
     */
    private int gapDp = 20;       // horizontal gap between check and text at end
    private float checkScale = 0.35f;
    private float textScale = 1.0f;


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onCreate() {
        getWindow();
        setContentView(R.layout.activity_junk_clean_finish);
        ButterKnife.bind(this);
        String clean_type = getIntent().getStringExtra("type");
        // Defaults to 0 when the extra is missing. It is only shown when the type is "Delete"; any
        // other type keeps the layout's own text.
        long size = getIntent().getLongExtra("size", 0);
        if (clean_type != null && clean_type.equals("Delete")) {
            mTvNoTrash.setText(getResources().getString(R.string.freeing) + " " + FileSizeUtils.formatBytes(size));
        }

    }

    @Override
    protected void initView() {
        AdController.showAdIfAllowed(JunkCleanFinishActivity.this, "清理后", "inapp", "clean_after_ad", "1",
                "junk_clean_finish_load_type", "1");
        AdController.showNativeAd(0, mFlAd, "清理结束",
                new AdCallback() {
                    @Override
                    public void onAdResult(AdItem adItem, int j) {
                        super.onAdResult(adItem, j);
                    }


                }, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void initData() {
        // Starts the check animation. The listener registered next receives its end and begins the
        // collapse.
        mCvCheck.check();
        mCvCheck.setEndListener(new CheckView.OnEndListener() {
            @Override
            public void onEnd() {
                // 动画平滑移动：使用属性动画从初始位置移动到目标位置
                AnimatorSet collapseAnimatorSet = buildCollapseAnimator();
                // The listener is added after start(). That still works because the 800 ms set
                // ends on a later frame, by which time the listener is attached.
                collapseAnimatorSet.start();
                collapseAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The bound field is cleared to null by the binding's unbind, so this
                        // check skips the reveal once the views are gone.
                        if (mFlAd != null) {
                            try {
                                // An OutOfMemoryError during the reveal is swallowed, which leaves
                                // the ad and recommendation panels as they were.
                                showRecommend();
                            } catch (OutOfMemoryError e) {
                            }
                        }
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

    private AnimatorSet buildCollapseAnimator() {

        getStatusBarHeight();
        int from = SystemUtils.dip2px(this, 0);

        int[] cvLocation = new int[2];
        mCvCheck.getLocationOnScreen(cvLocation);
        // Screen coordinates are read when the check animation ends, after layout, so the sizes
        // and positions below are real values rather than zeros.
        int operationY = cvLocation[1];
        int operationX = cvLocation[0];

        int[] tvLocation = new int[2];
        mTvNoTrash.getLocationOnScreen(tvLocation);

        int trash_X = tvLocation[0];
        int title_Y = tvLocation[1];

        // Scaling pivots on the centre, so the top edge drops by (h - h*scale)/2; adding that
        // keeps the scaled top at from + topOffset. Example: h=400, scale 0.35 gives a margin of
        // 130; with operationY=500 and a 150 px offset, moveTopY=480, so the new top is
        // 500+130-480=150.
        float moveTopY = operationY - from - SystemUtils.dip2px(this, topOffsetDp) + ((mCvCheck.getHeight() - mCvCheck.getHeight() * checkScale) / 2.0f);
        // Places the text so its centre lines up with the centre of the scaled check. Example:
        // scaled check 140 px, text 40 px, so the text top sits 50 px below the check's new top.
        float moveTextTopY = title_Y - from - SystemUtils.dip2px(this, topOffsetDp) - ((mCvCheck.getHeight() * checkScale - mTvNoTrash.getHeight() * textScale) / 2.0f);

        // 计算水平位置：在屏幕中心对称放置check和text，留出指定间距然后缩放
        int screenWidth = mRlRootLayout.getWidth();
        float check_width = mCvCheck.getWidth() * checkScale;
        float text_width = mTvNoTrash.getWidth() * textScale;
        float element_gap = SystemUtils.dip2px(this, gapDp);
        float total_width = check_width + element_gap + text_width;
        // Centres the check, gap and text as one row across the root width. Example: width 1080,
        // check 140, gap 40, text 300 gives a total of 480, so the check starts at 300 and the
        // text at 480.
        float moveCheckX = (screenWidth - total_width) / 2.0f;
        float moveTextX = moveCheckX + check_width + element_gap;

        // Converts the target into a translation from the current screen X, and removes the shrink
        // margin the centre pivot adds. This margin is computed from the height, as in the
        // vertical case.
        moveCheckX = moveCheckX - operationX - ((mCvCheck.getHeight() - mCvCheck.getHeight() * checkScale) / 2.0f);
        // The text keeps scale 1.0, so only its current screen X has to be subtracted.
        moveTextX = moveTextX - trash_X;


        // 移动并缩放check（向上并向左中心平移， 缩小）
        ObjectAnimator collapseOperationX = ObjectAnimator.ofFloat(mCvCheck, "translationX", 0f, moveCheckX);
        ObjectAnimator collapseOperationY = ObjectAnimator.ofFloat(mCvCheck, "translationY", 0f, -moveTopY);
        ObjectAnimator collapseOperationScaleX = ObjectAnimator.ofFloat(mCvCheck, "scaleX", 1f, checkScale);
        ObjectAnimator collapseOperationScaleY = ObjectAnimator.ofFloat(mCvCheck, "scaleY", 1f, checkScale);

        // 移动并缩放text
        ObjectAnimator collapseTitleX = ObjectAnimator.ofFloat(mTvNoTrash, "translationX", 0f, moveTextX);
        ObjectAnimator collapseTitleY = ObjectAnimator.ofFloat(mTvNoTrash, "translationY", 0f, -moveTextTopY);
        ObjectAnimator titleScaleX = ObjectAnimator.ofFloat(mTvNoTrash, "scaleX", 1f, textScale);
        ObjectAnimator titleScaleY = ObjectAnimator.ofFloat(mTvNoTrash, "scaleY", 1f, textScale);

        AnimatorSet collapseAnimatorSet = new AnimatorSet();
        // All eight animators run together, and the 800 ms duration set next applies to each of
        // them.
        collapseAnimatorSet.play(collapseOperationX).with(collapseOperationY).with(collapseOperationScaleX).with(collapseOperationScaleY)
                .with(collapseTitleX).with(collapseTitleY).with(titleScaleX).with(titleScaleY);
        collapseAnimatorSet.setDuration(800L);
        return collapseAnimatorSet;
    }

    /**
     * Looks up the platform "status_bar_height" dimension and returns it in pixels, or -1 when the
     * resource is not found.
     */
    private int getStatusBarHeight() {
        // 先尝试 status_bar_height
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return -1;
    }

    private void showRecommend() {
        mFlAd.setVisibility(View.VISIBLE);
        ad_layout.setVisibility(View.VISIBLE);
        // The deltas are absolute pixels, so the panel starts 2 px right of and 2 px below its
        // place and slides back over 600 ms.
        TranslateAnimation mShowAction = new TranslateAnimation(2.0f, 0f, 2.0f, 0f);
        mShowAction.setDuration(600);
        mShowAction.setInterpolator(new LinearInterpolator());
        ad_layout.startAnimation(mShowAction);


        int index = -1;
        // A loaded ad keeps the ad frame and hides the card. Otherwise the card is filled from the
        // shared recommendation list.
        boolean isAdShowSuccess = AdConfig.getInstance(getApplication()).isAdLoaded();
        if (isAdShowSuccess) {
            mFlAd.setVisibility(View.VISIBLE);
            recommand_layout.setVisibility(View.GONE);

        } else {
            recommand_layout.setVisibility(View.VISIBLE);
            index = 0;
            // skip the cloud recommendation when it is first in the list
            if (R.mipmap.recommend_cloude == AppConstants.recommendList.get(0).getImageID()) {
                index = 1;
            }


            recommend_iv.setBackgroundResource(AppConstants.recommendList.get(index).getImageID());
            recommend_tv1.setText(AppConstants.recommendList.get(index).getTv1_id());
            recommend_tv2.setText(AppConstants.recommendList.get(index).getTv2_id());
            Class activityClass = AppConstants.recommendList.get(index).getActivityclass();
            recommend_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(JunkCleanFinishActivity.this, activityClass));
                }
            });
            // move the shown recommendation to the end of the list
            RecommendBean x = AppConstants.recommendList.get(index);
            AppConstants.recommendList.remove(index);
            AppConstants.recommendList.add(x);
        }

        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    protected void initListener() {

    }


}

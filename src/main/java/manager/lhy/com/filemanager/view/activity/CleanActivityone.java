/*
 * Plays a timed cleaning animation for a junk size passed in the "size" intent extra, read as
 * megabytes with a default of 0. onCreate colours the status bar on Lollipop and later, binds the
 * views, then runs startCleanAnimations. That method shows the size, spins the fan and progress
 * images forever, and counts the shown size down from full to zero. After 5000 ms it sets
 * RESULT_OK, opens JunkCleanFinishActivity with the size in bytes, posts an "IconSlideView" event
 * on the EventBus and finishes. The back key is ignored while this runs.
 */
package manager.lhy.com.filemanager.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.EventBus;
import app.ui.adapter.PageFeature;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.utils.Firebase;

public class CleanActivityone extends Activity implements PageFeature{

	@BindView(R.id.fl_header)
	FrameLayout mFlHeader;
	@BindView(R.id.iv_scan_fan)
	ImageView mIvScanFan;
	@BindView(R.id.iv_progress)
	ImageView mIvProgress;
	@BindView(R.id.tv_clean_size)
	TextView mTvCleanSize;
	@BindView(R.id.tv_clean_unit)
	TextView mTvCleanUnit;
	@BindView(R.id.tv_scan_finish_rate)
	TextView mTvScanFinishRate;
	@BindView(R.id.rl_root_layout)
	RelativeLayout mRlRootLayout;
	private String sizeText;
	private String sizeValue;
	/**
	 * Evaluated once per instance from the runtime class, so a subclass would log under its own
	 * simple name.
	 */
	private String TAG=getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//自定义顶部状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.color_2604A0));
		}
		setContentView(R.layout.activity_clean1);
		ButterKnife.bind(this);

		startCleanAnimations();
	}




	/**
	 * 开始清理的动画 效果只是动画做效果，与逻辑无关
	 */
	protected void startCleanAnimations() {
		Firebase firebase=Firebase.getInstance(this);
		firebase.logEvent("show_activity","cleaning_activity");
		float size=this.getIntent().getFloatExtra("size",0);
		try {
			// sizeText and sizeValue hold the same text, for example "12.5" for 12.5f; sizeValue
			// is parsed back to a number on every animation frame.
			sizeText=size+"";//被清理的垃圾大小

			sizeValue=String.valueOf(size);
			mTvCleanUnit.setText("MB | trash");
			mTvCleanSize.setText(sizeText);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 扫描图标旋转动画
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Both rotations pivot on the view centre and take 1000 ms per full turn, restarting
		// endlessly until the activity finishes.
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		mIvScanFan.startAnimation(rotateAnimation);

		// 扫描进度条旋转动画
		RotateAnimation rotateAnimation1 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation1.setDuration(1000);
		rotateAnimation1.setRepeatMode(Animation.RESTART);
		rotateAnimation1.setRepeatCount(Animation.INFINITE);
		rotateAnimation1.setInterpolator(new LinearInterpolator());
		mIvProgress.startAnimation(rotateAnimation1);

		// 模拟清理过程，5秒后跳转到清理完成页面
		mIvScanFan.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 5000 ms after posting, on the fan view's message queue; the activity closes
				// itself here, with no user action needed.
				CleanActivityone.this.setResult(RESULT_OK);
				Intent intent=new Intent(CleanActivityone.this, JunkCleanFinishActivity.class);
				// Converts megabytes to bytes and drops the fraction, for example 12.5 becomes
				// 13107200.
				intent.putExtra("type", "Delete").putExtra("size", (long) (size * 1048576));
				CleanActivityone.this.startActivity(intent);
				RxBusBean bean=new RxBusBean("IconSlideView",null);
				EventBus.getInstance().post(bean);
				CleanActivityone.this.finish();
			}
		}, 5000);
		// The animated value is a percentage, running from 100 down to 0 over 2000 ms after a 200
		// ms delay.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(100, 0);
		valueAnimator.setStartDelay(200);
		valueAnimator.setTarget(mTvCleanSize);
		valueAnimator.setDuration(2000);
		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float v = ((float) animator.getAnimatedValue());
				Log.d(TAG, "onAnimationUpdate: "+sizeValue);

				// Shows the size scaled by the current percentage with digit grouping and two
				// decimals: with size 12.5 and v 50 this prints "6.25", and a full 1234.5 prints
				// "1,234.50".
				mTvCleanSize.setText(String.format("%1$,.2f",(v*Double.valueOf(sizeValue)/100)));
			}
		});
		valueAnimator.start();
	}

	/**
	 * The empty body keeps the screen open until the delayed runnable finishes it.
	 */
	@Override
	public void onBackPressed() {
		// 清理过程中屏蔽返回键
	}

	/**
	 * Always reports false to the PageFeature interface.
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}
}

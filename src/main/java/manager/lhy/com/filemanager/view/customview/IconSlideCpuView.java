/*
 * Animates a list of app icons one at a time, each appearing at a random point along the top and
 * sliding down and left until it is removed. startIconSlde hands over the icons and the
 * CpuCoolActivity, starts the activity's progress animation and calls again, which posts a
 * CREATE_VIEW message 500 ms later; each message builds the next icon's view and calls again.
 * After the last icon, again posts one delayed step that shows page 4 of the activity.
 */
package manager.lhy.com.filemanager.view.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ui.adapter.SystemUtils;

import java.util.ArrayList;
import java.util.Random;

import manager.lhy.com.filemanager.view.activity.CpuCoolActivity;

/**
 * app图标滑走的view，可以作为自定义控件使用
 */
public class IconSlideCpuView extends FrameLayout{

	private ArrayList<Drawable> mDrawableListIcon;
	/**
	 * Message code that again schedules and handleMessage answers by creating the icon at
	 * mCurrentDrawaleList.
	 */
	private static final int CREATE_VIEW = 890;
	/**
	 * Index of the next icon to show; reaching the list size ends the cycle in again.
	 */
	private int mCurrentDrawaleList = 0;
	private Context mContext;
	private Random mRandom;
	private int width;
	private int height;
	private CpuCoolActivity activity;

	public IconSlideCpuView(Context context) {
		this(context, null);
	}

	public IconSlideCpuView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconSlideCpuView(Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context){
		this.mContext = context;
		mRandom = new Random();
	}
	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Cached for the random margins and travel distances, so an icon made before the first
		// layout sees 0.
		this.width = getWidth();
		this.height = getHeight();
	}

	/**
	 * 开始启动动画
	 */
	public void startIconSlde(ArrayList<Drawable> listIcon,CpuCoolActivity activity) {
		mDrawableListIcon = listIcon;
		this.activity = activity;
		again();
		// For 10 icons this passes (10 - 2) * 500 = 4000 to the progress animation.
		this.activity.viewSnowtopPager3.startAnimRoateProgress((mDrawableListIcon.size() - 2) * 500);
	}

	/**
	 * Created with the view, so messages run on the thread that constructed it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CREATE_VIEW:
				if (mDrawableListIcon != null && mDrawableListIcon.size() > 0){
					createSnowView(mDrawableListIcon.get(mCurrentDrawaleList));
				}
				break;

			default:
				break;
			}
		};
	};

	private void createSnowView(Drawable drawable) {

		final ImageView imageView = new ImageView(mContext);
		addView(imageView);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView
				.getLayoutParams();
		layoutParams.height = SystemUtils.dip2px(mContext, 40);
		layoutParams.width = SystemUtils.dip2px(mContext, 40);
		int marginLeft = 0;
		int marginTop = 0;
		try {
			// The top margin lands between minus 40 dp and just under 0, starting the icon partly
			// above the edge; with width 0 nextInt throws and the catch sets both margins to 0.
			marginLeft = mRandom.nextInt(width);
			marginTop = mRandom.nextInt(SystemUtils.dip2px(mContext, 40))
					- SystemUtils.dip2px(mContext, 40);
		} catch (IllegalArgumentException e) {
			marginLeft = width;
			marginTop = SystemUtils.dip2px(mContext, 40)
					- SystemUtils.dip2px(mContext, 40);
		}
		layoutParams.setMargins(marginLeft, marginTop, 0, 0);
		imageView.setImageDrawable(drawable);

		mCurrentDrawaleList ++;

		setAnim(imageView);

		again();

	}

	private void again(){
		if (mDrawableListIcon != null && mDrawableListIcon.size() > 0){
			// The last icon has been created, so pending CREATE_VIEW messages are cleared and page
			// 4 is shown after 2000 ms, the same length as the final icon's fall.
			if (mCurrentDrawaleList >= mDrawableListIcon.size()) {
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.showPage(4);
					}
				},2000);
			} else {
				mHandler.sendEmptyMessageDelayed(CREATE_VIEW, 500);
			}
		}
	}

	/**
	 * 激活动画
	 * 
	 * @param imageView
	 */
	private void setAnim(final ImageView imageView) {
		int dis_x = 0;
		try {
			// Same zero-width fallback as in createSnowView, where the icon then moves left by 0.
			dis_x = mRandom.nextInt(width);
		} catch (IllegalArgumentException e) {
			dis_x = width;
		}

		// Twice the view height, so the icon ends below the bottom edge from any starting margin.
		int dis_y = height * 2;
		ObjectAnimator objectAnimator_x = ObjectAnimator.ofFloat(imageView,
				"translationX", 0, -dis_x);
		objectAnimator_x.setInterpolator(new AccelerateInterpolator());
		ObjectAnimator objectAnimator_y = ObjectAnimator.ofFloat(imageView,
				"translationY", 0, dis_y);
		objectAnimator_y.setInterpolator(new AccelerateInterpolator());

		AnimatorSet set = new AnimatorSet();
		set.setDuration(2000);
		set.playTogether(objectAnimator_x, objectAnimator_y);
		set.start();
		set.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Each icon view is removed when its animation ends, so the frame holds only icons
				// still moving.
				removeView(imageView);
			};
		});

	}

}

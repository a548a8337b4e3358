/*
 * Runs a junk file scan and clean screen. onCreate binds views and builds four scan items (cache,
 * thumbnail, residual, APK) that share one CacheCleanUtilss, then adds their views and starts the
 * scan; the items must exist before addItemViews and startScan. Scan listener callbacks post
 * messages to mHandler, which updates the scanned path, the items and the total size shown. It
 * also steps the wave progress each time the total passes a tripling threshold. On finish it shows
 * either the clean button or an empty result. Cleaning sums the item sizes into mCleanSize,
 * deletes on a background thread and plays the counter, wave and slide-out animations together;
 * the end of the counter shows the result.
 */
package manager.lhy.com.filemanager.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.adapter.AdController;
import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.WaveProgressAnimator;
import app.ui.adapter.AdConfig;
import app.ui.adapter.AdItem;
import app.ui.adapter.AdCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.ApkScanItem;
import manager.lhy.com.filemanager.model.bean.BaseCleanJunScanItem;
import manager.lhy.com.filemanager.model.bean.CacheScanItem;
import manager.lhy.com.filemanager.model.bean.ResidualScanItem;
import manager.lhy.com.filemanager.model.bean.ThumbnailScanItem;
import manager.lhy.com.filemanager.utils.CacheCleanUtilss;
import manager.lhy.com.filemanager.utils.Firebase;
import manager.lhy.com.filemanager.view.customview.CounterView;
import manager.lhy.com.filemanager.view.customview.DrawHookView;
import manager.lhy.com.filemanager.view.customview.WaveView;

public class CleanJunkActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	/**
	 * Static, so every instance and other classes share them; they stay 0 until readDisplayMetrics
	 * runs in some onCreate.
	 */
	public static float screenDensity;
	public static int screenWidth;
	public static int screenHeight;

	private ImageView backButton;
	private RelativeLayout headerLayout;
	private WaveView waveView;

	private WaveProgressAnimator progressAnimator;
	private RelativeLayout cleanableSizeLayout;
	private CounterView counterView;
	private TextView sizeTypeText;
	private TextView scanDirText;
	private FrameLayout junkContentPart;
	private ScrollView cleanItemScroll;
	private LinearLayout itemContainer;
	private Button cleanButton;
	private Button cleanDoneButton;
	private LinearLayout finishLayout;
	private TextView junkShowText;
	private TextView tv_title;
	public DrawHookView hookView;
	public CardView cardAdv;
	private Button stopButton;
	private FrameLayout adContainer;
	private RelativeLayout buttonBgLayout;

	private CacheCleanUtilss mCacheCleanUtils;
	private List<BaseCleanJunScanItem> scanItems;
	/**
	 * Makes repeated onSizeUnchanged calls post one update between handler runs;
	 * updateScanProgress clears it again.
	 */
	private boolean scanStopped = false;

	private DecimalFormat sizeFormat;
	private RelativeLayout contentLayout1;
	private LinearLayout finishContainer;
	private LinearLayout contentContainer;

	private TextView mTvJunkSize;


	/**
	 * Holds a random value in the range 1 to 2 with two decimals, for example 1.4567 becomes
	 * "1.46".
	 */
	public String formattedRandom;

	/**
	 * Bytes chosen for cleaning, summed in startClean; while it is 0, showCleanResult shows the
	 * no-junk text instead of a size.
	 */
	private long mCleanSize;
	private TextView finishText;

	private final int MSG_UPDATE = 0;
	private final int MSG_SCAN_FINISH = 1;
	private final int MSG_PROGRESS = 2;

	/**
	 * Byte threshold for the next wave progress step; it starts at 1 MB and triples each time the
	 * total passes it: 1, 3, 9, 27 MB.
	 */
	private long nextThreshold = 1048576L;

	/**
	 * Created during construction on the main thread, so handleMessage runs there even when the
	 * scan listener posts from another thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_UPDATE:
					updateScanProgress();
					break;
				case MSG_SCAN_FINISH:
					scanFinish();
					break;
				case MSG_PROGRESS:
					handleProgressMessage(msg);
					break;
			}
		}
	};

	@Override
	protected void onCreate() {
		setContentView(R.layout.activty_junknew);
		readDisplayMetrics();
		bindViews();
		initScanItems();
		registerClickListeners();
		addItemViews();
		startScan();
		Firebase firebase=Firebase.getInstance(getApplicationContext());
		firebase.logEvent("垃圾清理界面","显示");
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	private void bindViews() {

		cardAdv = (CardView) findViewById(R.id.cd_junk_showadv);
		hookView = (DrawHookView) findViewById(R.id.dhv);
		backButton = (ImageView) findViewById(R.id.iv_back);
		headerLayout = (RelativeLayout) findViewById(R.id.rlyt_clean_junk_header);

		waveView = (WaveView) findViewById(R.id.wv);
		cleanableSizeLayout = (RelativeLayout) findViewById(R.id.flyt_cleanable_size);
		counterView = (CounterView) findViewById(R.id.tv_clean_size);
		sizeTypeText = (TextView) findViewById(R.id.tv_clean_size_type);
		scanDirText = (TextView) findViewById(R.id.tv_scan_dir);
		junkContentPart = (FrameLayout) findViewById(R.id.fl_junk_content_part);
		cleanItemScroll = (ScrollView) findViewById(R.id.sv_clean_item);
		itemContainer = (LinearLayout) findViewById(R.id.llyt_clean_item);
		buttonBgLayout = (RelativeLayout) findViewById(R.id.rlBtnBg);
		cleanButton = (Button) findViewById(R.id.btn_junk_clean);
		cleanDoneButton = (Button) findViewById(R.id.btn_junk_clean_comp);
		stopButton = (Button) findViewById(R.id.btn_junk_scan_stop);
		contentContainer = (LinearLayout) findViewById(R.id.ll_content);
		contentLayout1 = (RelativeLayout) findViewById(R.id.rl_content);
		finishLayout = (LinearLayout) findViewById(R.id.ll_junk_finish);
		mTvJunkSize = (TextView) findViewById(R.id.tv_junk_size);
		finishText = (TextView) findViewById(R.id.tv_junk_finish);
		finishContainer = (LinearLayout) findViewById(R.id.fl_junk_finish);
		adContainer = (FrameLayout) findViewById(R.id.ad_view);
		junkShowText = (TextView) findViewById(R.id.tv_junk_show);
		tv_title = (TextView) findViewById(R.id.tv_title);

		// When the hook view reports its check done, the finish layout shrinks to zero height over
		// 1000 ms.
		hookView.setMycheckListener(new DrawHookView.CheckListener() {
			@Override
			public void onCheckDone(boolean ischeck) {
				collapseView(finishLayout, 1000);

			}
		});

		tv_title.setText("Junk Clean");

		Random random = new Random();
		double randomDouble = random.nextDouble() + 1;
		DecimalFormat df = new DecimalFormat("#.00");
		formattedRandom = df.format(randomDouble);
		// Requests native ad slot 0 into adContainer; the callback only defers to the base
		// handler.
		AdController.showNativeAd(0, adContainer, "清理垃圾", new AdCallback() {
			@Override
			public void onAdResult(AdItem adItem, int errorCode) {
				super.onAdResult(adItem, errorCode);
			}
		}, -2);

	}

	private void initScanItems() {
		mCacheCleanUtils = new CacheCleanUtilss(this);
		// This order sets both the order of item views on screen and the order cleanJunk is called
		// on them.
		scanItems = new ArrayList<>();
		scanItems.add(new CacheScanItem(getBaseContext(), mCacheCleanUtils));
		scanItems.add(new ThumbnailScanItem(getBaseContext(), mCacheCleanUtils));
		scanItems.add(new ResidualScanItem(getBaseContext(), mCacheCleanUtils));
		scanItems.add(new ApkScanItem(getBaseContext(), mCacheCleanUtils));
		// 文件大小两位小数显示格式
		sizeFormat = new DecimalFormat();
		sizeFormat.applyPattern("0.00");
	}

	private void registerClickListeners() {
		cleanButton.setOnClickListener(this);
		cleanDoneButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void readDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
	}

	@Override
	protected void initListener() {

	}

	private void stopScan() {
		mCacheCleanUtils.stopScan();
	}

	private void updateScanProgress() {

		// 更新其他选项
		String scanningPath = mCacheCleanUtils.getCurrentPath();

		// Shows the path currently being scanned after the localised prefix.
		scanDirText.setText(getResources().getString(R.string.scanning_file) + scanningPath);
		updateScanItems();
		// Reopens onSizeUnchanged so the next no-change callback can post another update.
		scanStopped = false;
		updateSizeText();

	}

	private void scanFinish() {
		stopButton.setVisibility(View.GONE);
		scanDirText.setText(R.string.junk_scan_comp);
		for (BaseCleanJunScanItem item : scanItems) {

			item.scanFinish();
		}
		updateSizeText();
		// With nothing found, ad slot 0 is preloaded and the result shows at once; mCleanSize is
		// still 0 here, so the no-junk text appears with the done button.
		if (mCacheCleanUtils.getTotalSize() == 0) {
			if(!AdConfig.getInstance(getApplicationContext()).isLoaded(0)){
				AdConfig.getInstance(getApplicationContext()).load(0);
			}
			showCleanResult();
			cleanButton.setVisibility(View.GONE);
			cleanDoneButton.setVisibility(View.VISIBLE);
		}else {
			cleanButton.setVisibility(View.VISIBLE);
			cleanButton.setBackgroundResource(R.drawable.button_shape);
		}
	}

	private void showCleanResult(){
		contentLayout1.setVisibility(View.GONE);
		finishContainer.setVisibility(View.VISIBLE);
		if(mCleanSize==0){
			mTvJunkSize.setVisibility(View.GONE);
			finishText.setText(R.string.phone_boost_second_in);
			finishText.setVisibility(View.VISIBLE);
			junkShowText.setText(R.string.phone_boost_second_in);
		}else {
			mTvJunkSize.setVisibility(View.VISIBLE);
			String str= FileSizeUtils.formatBytes(mCleanSize);
			// The localised template is formatted with the byte size text as its only argument.
			String textSt=String.format(this.getApplicationContext().getResources().getString(R.string.junk_clean_comp),str);
			mTvJunkSize.setText(textSt);
			finishText.setText(R.string.cleaned);
			finishText.setVisibility(View.GONE);
			junkShowText.setText(textSt);

		}
	}

	public void collapseView(final View v, long duration) {
		// The height is read once at the start, so the view must already be laid out; with height
		// 300, an animated value of 120 sets the height to 180.
		final int height = v.getHeight();
		System.out.println("height = " + height);
		ValueAnimator animator = ValueAnimator.ofFloat(0, height);
		// The fade always lasts 500 ms, separate from the height duration.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(v, "alpha",new float[] { 1.0f, 0f }).setDuration(500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float val = (Float) animator.getAnimatedValue();
				v.getLayoutParams().height = (int) (height - val);
				System.out.println("change--height------------->" + v.getLayoutParams().height);
				v.requestLayout();
			}

		});
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}

		});
		alphaAnimator.start();
		animator.setDuration(duration);
		animator.start();
	}
	private void startClean() {

		// Disabling the button keeps a second click from starting another deletion pass.
		cleanButton.setEnabled(false);
		cleanButton.setBackgroundResource(R.drawable.release_complete_bg);

		// 收齐Scan Item

		for (BaseCleanJunScanItem item : scanItems) {
			// Closes any expanded detail panel and resets its arrow icon before the items slide
			// away.
			if (item.exlyt.isOpened()) {
				item.exlyt.hide();
				item.ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_open);
			}
		}
		// 收集待删除文件大小
		for (BaseCleanJunScanItem item : scanItems) {
			// Sizes are read on this thread before the deletion thread starts, and are added to
			// any value already in mCleanSize.
			mCleanSize += item.getCleanJunkSize();
		}

		// 删除文件 耗时需在子线程进行删除
		new Thread(){
			@Override
			public void run() {
				super.run();
				// currentThreadTimeMillis counts this thread's CPU time, so the logged figure is
				// CPU milliseconds, not elapsed time.
				long startDelete = SystemClock.currentThreadTimeMillis();
				Log.w("MyFotoLog",  "开始删除文件");
				for (BaseCleanJunScanItem item : scanItems) {
					item.cleanJunk();
				}
				Log.w("MyFotoLog",  "删除文件耗时"+(SystemClock.currentThreadTimeMillis()-startDelete));
			}
		}.start();


		playSummaryAnimations();
	}

	private void playSummaryAnimations() {

		startCounterAnimation();
		startWaveAnimation();
		slideOutItems();
	}

	private void slideOutItems() {
		// 从下往上依次移出清理的Item

		for (int i = itemContainer.getChildCount() - 1; i >= 0; i--) {
			View view = itemContainer.getChildAt(i);
			slideOutView(view, i);
		}
	}

	private void slideOutView(View view, int i) {
		// 每个Item自右向左移出屏幕

		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -view.getWidth());
		animator.setDuration(500);
		// Items slide out from the bottom up: with 4 items the last one (i 3) starts after 250 ms
		// and the first (i 0) after 1000 ms.
		animator.setStartDelay((itemContainer.getChildCount() - i) * 250);
		animator.start();
	}

	private void startWaveAnimation() {
		// Wave动画
		float currentP = progressAnimator.getProgress();
		// Runs the wave from wherever it is now down to 0 over 1250 ms, then hides the wave.
		progressAnimator.setStartProgress(currentP);
		progressAnimator.setEndProgress(0.0f);
		progressAnimator.setDuration(1250);
		progressAnimator.setOnFinishListener(new WaveProgressAnimator.OnFinishListener() {
			@Override
			public void onFinish() {
				waveView.setShowWave(false);
			}
		});
		progressAnimator.startAnimation();
	}

	private void startCounterAnimation() {
		long totalSize = mCacheCleanUtils.getTotalSize();
		// counter动画会由增加变为减小（至0）
		counterView.setAutoStart(false);
		counterView.setOnTextFinishChange(new CounterView.OnTextFinishListener() {
			@Override
			public void onFinish() {
				//动画结束 垃圾大小变为0，更改背景 显示清理结果
				ColorDrawable drawable = new ColorDrawable(CleanJunkActivity.this.getResources().getColor(R.color.junk_clean_bg));
				crossfadeBackground(headerLayout, drawable);
				if(!AdConfig.getInstance(getApplicationContext()).isLoaded(0)){
					AdConfig.getInstance(getApplicationContext()).load(0);
				}
				showCleanResult();//显示清理结果

			}
		});
		float startValue = FileSizeUtils.toScaledFloat(totalSize);
		counterView.setStartValue(startValue);
		counterView.setEndValue(0.f);
		// The counter moves down in 27 equal steps with an interval of 50, each step rounded half
		// up to two decimals: a start value of 5.4 gives a step of 0.2, negated to -0.2.
		BigDecimal step = new BigDecimal(startValue / 27.f);
		float increment = step.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		increment = -increment;
		counterView.setIncrement(increment);
		counterView.setTimeInterval(50);
		counterView.start();
	}

	private void crossfadeBackground(View view, Drawable toDrawable) {
		Drawable fromDrawable = view.getBackground();
		// With no current background nothing changes; otherwise the old background fades into the
		// new one over 500 ms.
		if (fromDrawable != null) {
			TransitionDrawable transition = new TransitionDrawable(new Drawable[] { fromDrawable, toDrawable });
			view.setBackgroundDrawable(transition);
			transition.startTransition(500);
		}
	}

	private void handleProgressMessage(Message msg) {

		// -progress共有7个阶段，每次结束对应progress： 10, 20, 30, ..., 70
		float currentP = progressAnimator.getProgress();
		progressAnimator.setStartProgress(currentP);
		// arg1 is a percent from 10 to 70, so the wave target runs from 0.1 to 0.7, taking 1000 ms
		// from the current progress.
		progressAnimator.setEndProgress((float) msg.arg1 * 0.01f);
		progressAnimator.setDuration(1000);
		progressAnimator.startAnimation();
	}

	/**
	 * Counts how often mb can be divided by 3 while the quotient stays above 1, plus one: 1 and 3
	 * give 1, 9 gives 2, 27 gives 3, 81 gives 4.
	 */
	private int computeStage(long mb) {
		int stage = 0;
		while ((mb / 3) > 1) {
			stage++;
			mb = (mb / 3);
		}
		return stage + 1;
	}

	private void addItemViews() {
		for (int i = 0; i < scanItems.size(); i++) {
			itemContainer.addView(scanItems.get(i).mRootView);
		}
	}

	private void startScan() {
		cleanItemScroll.setVisibility(View.VISIBLE);
		mCacheCleanUtils.startScan();
		progressAnimator = new WaveProgressAnimator(waveView);
		// 设置缓存文件扫描监听器
		mCacheCleanUtils.setListener(new CacheCleanUtilss.CacheScanListener() {
			@Override
			public void onSizeChanged() {
				if (!scanStopped) {
					// canUpdate lets only one progress step be pending at a time; when a step is
					// sent, the flag is not restored here.
					if (progressAnimator.canUpdate) {
						progressAnimator.setCanUpdate(false);

						long totalSize = mCacheCleanUtils.getTotalSize();
						int stage;
						Message msg = Message.obtain(mHandler, MSG_PROGRESS);
						// Example: at a total of 10 MB with the threshold at 9 MB, the stage is
						// computeStage(9) = 2, so the target becomes 20 percent and the next
						// threshold 27 MB.
						if (totalSize > nextThreshold) {
							// 阶段最多为7
							stage = computeStage(nextThreshold / 1024 / 1024);
							// The stage is capped at 7, so the wave reaches at most 70 percent
							// while scanning.
							stage = stage > 7 ? 7: stage;
							msg.arg1 = stage * 10;

							nextThreshold *= 3;
							msg.sendToTarget();
						} else {
							// 在当前阶段继续执行Progress动画
							progressAnimator.setCanUpdate(true);
						}
					}
					
					// Update items
					Message msg = Message.obtain(mHandler, MSG_UPDATE);
					// An item and size refresh is posted on every size change while the scan is
					// not marked stopped.
					msg.sendToTarget();
				}
			}

			@Override
			public void onSizeUnchanged() {
				if (!scanStopped) {
					scanStopped = true;
					Message msg = Message.obtain(mHandler, MSG_UPDATE);
					msg.sendToTarget();
				}
			}

			@Override
			public void scanFinish() {
				// Drops every queued update and progress message so none of them runs after the
				// finish message.
				mHandler.removeCallbacksAndMessages(null);
				Message msg = Message.obtain(mHandler, MSG_SCAN_FINISH);
				msg.sendToTarget();
			}
		});

	}

	private void updateScanItems() {
		for (int i = 0; i < scanItems.size(); i++) {
			BaseCleanJunScanItem item = scanItems.get(i);

			item.update();
		}
	}

	/**
	 * Splits the formatted total into letters and the rest: "12.5 MB" shows "MB" as the unit and
	 * "12.5 " as the counter text, because only letters are removed and the space remains.
	 */
	private void updateSizeText() {
		String sizeStr = FileSizeUtils.formatBytes(mCacheCleanUtils.getTotalSize());
		char[] chars = sizeStr.toCharArray();
		StringBuilder builderType = new StringBuilder();
		for (char c : chars) {
			if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) {
				builderType.append(c);
			}
		}

		String stringType = "";
		if (builderType != null) {
			stringType = builderType.toString();
		}
		sizeTypeText.setText(stringType);

		sizeStr=sizeStr.replaceAll("[a-zA-Z]","");
		counterView.setText(sizeStr);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only asks the scanner to stop; the finish screen follows from its scanFinish
			// callback.
			case R.id.btn_junk_scan_stop:// 停止扫描
				stopScan();
				Firebase firebase=Firebase.getInstance(getApplicationContext());
				firebase.logEvent("垃圾文件清理界面","停止扫描");
				break;
			case R.id.btn_junk_clean:// 开始清理
				startClean();
				Firebase firebase1=Firebase.getInstance(getApplicationContext());
				firebase1.logEvent("垃圾文件清理界面","清理");
				break;
			case R.id.btn_junk_clean_comp:// 清理完成
				Firebase firebase2=Firebase.getInstance(getApplicationContext());
				firebase2.logEvent("垃圾文件清理界面","返回");
				finish();
				break;
			case R.id.iv_back:
				Firebase firebase3=Firebase.getInstance(getApplicationContext());
				firebase3.logEvent("垃圾文件清理界面","返回");
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any scan still running when the screen goes away, whether closed by back, done or
		// the system.
		mCacheCleanUtils.stopScan();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
}

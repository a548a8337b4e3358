/*
 * A full-disk malware check screen: a background walk reports files, a configurable bit mask picks
 * which extensions are hashed and looked up, and the replies arrive on a main-thread handler. The
 * order is onCreate (layout, binding, presenter attach), then initView via setupScanning, which
 * asks the presenter to load a count; the walk starts only when that count comes back through
 * showThumbnailCount. scannedItems, virusItems and answeredCount are changed only on the main
 * thread, through runOnUiThread or mHandler. mCancel gates every callback and handler branch once
 * the screen is leaving or cleaning. The run ends in one of two ways: an animated risk list with a
 * remove-all button, or a delayed jump to the finish screen.
 */
package manager.lhy.com.filemanager.view.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.adapter.AdConfig;
import app.ui.adapter.AdController;
import app.ui.adapter.AppSettings;
import app.ui.adapter.DeviceIdUtils;
import app.ui.adapter.FileScanner;
import app.ui.adapter.Md5Utils;
import app.ui.adapter.ScanItemAnimator;
import app.ui.adapter.StatusBarHelper;
import app.ui.adapter.ThumbnailContract;
import app.ui.adapter.ThumbnailPresenter;
import app.ui.adapter.VirusScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.MD5Entity;
import manager.lhy.com.filemanager.model.bean.PostFileResponse;
import manager.lhy.com.filemanager.model.bean.ScanState;
import manager.lhy.com.filemanager.model.bean.VirusResponse;
import manager.lhy.com.filemanager.utils.Firebase;
import manager.lhy.com.filemanager.view.adapter.NewFullScanRecyclerAdapter;
import manager.lhy.com.filemanager.view.customview.ScanProgressView;

/**
 * Full-disk scan screen. Matching files are hashed and queried by MD5 through VirusScanner, and
 * results come back as messages on mHandler. Items with positive detections are collected in
 * virusItems and listed once the walk has ended and every answer is in.
 */
public class NewFullScanActivity extends BaseActivity implements ThumbnailContract.ThumbnailView{
    @BindView(R.id.dp_progress)
    ScanProgressView mDpProgress;
    @BindView(R.id.iv_anim_center)
    ImageView mIvAnimCenter;
    @BindView(R.id.iv_center_scan_icon)
    ImageView mIvCenterWifiIcon;
    @BindView(R.id.tv_scan_percent)
    TextView mTvScanPercent;
    @BindView(R.id.tv_title_risk)
    TextView mTvTitleRisk;
    @BindView(R.id.tv_scan_file_num)
    TextView mTvScanFileNum;
    @BindView(R.id.tv_scan_file_path)
    TextView mTvScanFilePath;
    @BindView(R.id.tv_scanned_item)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_remove_all)
    Button mBtnRemoveAll;
    @BindView(R.id.tv_back_title)
    TextView mTvBackTitle;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.fl_top_layout)
    FrameLayout mFlTopLayout;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.ll_center)
    LinearLayout mLlCenter;
    /**
     * Every file that was actually queried, in the order its query was sent. Its size is the
     * number of answers the verdict waits for. Replies are matched back to entries by comparing
     * MD5 strings, taking the first match.
     */
    private ArrayList<ScanItem> scannedItems = new ArrayList<>();
    /**
     * Files whose lookup returned response code 1 with at least one positive detection, with no
     * duplicates. This list is handed to the adapter and is shrunk by onActivityResult and
     * removeAllItems.
     */
    private List<ScanItem> virusItems = new ArrayList<>();
    private NewFullScanRecyclerAdapter adapter;
    /**
     * Once true, scan callbacks and every handler branch become no-ops. onDestroy sets it, and so
     * does removeAllItems, which also stops late replies from re-adding items while files are
     * being deleted.
     */
    private boolean mCancel;
    /**
     * These four values are single-bit flags tested against scanTypeMask with a bitwise AND. For
     * example, a mask of 5 (binary 101) enables .apk and .com files but skips .txt and .zip.
     */
    private int apkType = 0x1;
    private int txtType = 0x2;
    private int comType = 0x4;
    private int zipType = 0x8;
    /**
     * The default has all four flag bits set, so every handled extension is scanned unless the
     * scan_type setting narrows it.
     */
    private int scanTypeMask = 0xFFFFFF;
    /**
     * This is compared against a ScanItem's failCount on each "no result" reply. The list is
     * refreshed only while the count stays at or under this limit.
     */
    private int maxScanFailCount = 3;
    ThumbnailPresenter virusScanner = new ThumbnailPresenter();
    /**
     * One hashed file and what is known about it. applicationInfo is set only for .apk files;
     * openItemResult branches on it being null.
     */
    public class ScanItem {
        public File apkFile;
        public String md5;
        public ApplicationInfo applicationInfo;
        public Drawable icon;
        public String name;
        public VirusResponse response;
        /**
         * scanFile raises this to 1 when the item is created, and each code 400 reply adds one
         * more.
         */
        public int failCount;
    }
    private Thread scanThread;
    // the verdict waits for every queried file's answer; the last one runs showResultTask
    private int answeredCount;
    /**
     * This is the runnable created in onScanEnd. It stays null until the walk finishes, so
     * onAnswered cannot show a verdict early.
     */
    private Runnable showResultTask;
    /**
     * This count comes from showThumbnailCount and is the denominator of the percentage. A value
     * of 0 or below switches onFileFound to its every-tenth-file display path.
     */
    private int totalFileCount;
    /**
     * Only every progressStep-th file updates the progress texts. This value is derived in
     * showThumbnailCount.
     */
    private int progressStep;
    @BindView(R.id.native_ad_80)
    FrameLayout native_ad_80;

    /**
     * Prepares configuration, the list and the animation before the walk starts. It ends by
     * calling loadThumbnailSize, and the walk starts only when the count comes back.
     */
    protected void setupScanning()
    {
        AdController.preloadAd(10);
        StatusBarHelper.setStatusBarDrawable(this, getResources().getDrawable(R.drawable.main_bg));

        // The current mask is passed as the default, so a missing setting keeps 0xFFFFFF.
        // Unparsable text is ignored by the empty catch below, which keeps the same value.
        String str = AdConfig.getInstance(getApplicationContext()).getString("scan_type","" + scanTypeMask);
        try {
            scanTypeMask = Integer.parseInt(str);
        } catch (Exception ex){}
        // A value of "3" or one that cannot be parsed leaves the limit at 3.
        String scanFailedCount = AdConfig.getInstance(getApplicationContext()).getString("scan_failed_count","3");
        try {
            maxScanFailCount = Integer.parseInt(scanFailedCount);
        } catch (Exception ex){
            ex.printStackTrace();
        }

        // The list is cleared rather than replaced, so a setup run never leaves entries from an
        // earlier run.
        if(virusItems == null ){
            virusItems = new ArrayList<>();
        }else {
            virusItems.clear();
        }

        // The adapter is only created here. It is first attached to the RecyclerView in
        // refreshList, so the list shows nothing until at least one infected item exists.
        adapter = new NewFullScanRecyclerAdapter(this,virusItems);
        adapter.setListener(new NewFullScanRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
               // The remove button becomes visible only when the risk animation ends. Until then,
               // taps on list rows are ignored.
               if(mBtnRemoveAll.getVisibility() == View.VISIBLE){
                    openItemResult(position);
                }

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScanItemAnimator itemAnimator = new ScanItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);

        // The offline hint is only a toast; the scan still proceeds, and queries then rely on
        // VirusScanner's own failure replies.
        startAnim();
        if (!DeviceIdUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.scan_virus_no_network_hint, Toast.LENGTH_SHORT).show();
        }

        // startScan is called only from showThumbnailCount. Without the count this call leads to,
        // no files are walked.
        virusScanner.loadThumbnailSize() ;
        Firebase.getInstance(this).logEvent("show_activity", "new_full_scan_activity");
        if (getIntent().getBooleanExtra("FROM_NOTIFI", false))
            Firebase.getInstance(this).logEvent("show_activity", "new_full_scan_activity_from_noti");
    }

    /**
     * Opens MD5ResultActivity for one infected item, using request code 10000 so that
     * onActivityResult can drop the item if the result screen reports success.
     */
    private void openItemResult(int position) {
        if(position < virusItems.size()){
            ScanItem item = new ScanItem();
            item = virusItems.get(position);

            if (item != null)
            {
                // An item has ApplicationInfo only when it is an APK, so that case needs no type
                // extra. Other files are told apart by extension.
                if (item.applicationInfo != null)
                {
                    MD5Entity entity = new MD5Entity();
                    entity.setScanState(ScanState.SCAN_SUCCESS);
                    entity.setMD5(item.md5);
                    entity.setResponse(item.response);
                    entity.setApkFile(item.apkFile.getAbsolutePath());
                    entity.setApplicationInfo(item.applicationInfo);

                    Intent intent = new Intent(this, MD5ResultActivity.class);
                    intent.putExtra("entity",entity);
                    startActivityForResult(intent, 10000);
                }else {
                    MD5Entity entity = new MD5Entity();
                    entity.setScanState(ScanState.SCAN_SUCCESS);
                    entity.setMD5(item.md5);
                    entity.setResponse(item.response);
                    entity.setApkFile(item.apkFile.getAbsolutePath());
                    entity.setApplicationInfo(item.applicationInfo);

                    if (item.apkFile.getAbsolutePath().toLowerCase().endsWith(".com"))
                    {
                        Intent intent = new Intent(this, MD5ResultActivity.class);
                        intent.putExtra("type",".com");
                        intent.putExtra("entity",entity);
                        startActivityForResult(intent, 10000);
                    }else if (item.apkFile.getAbsolutePath().toLowerCase().endsWith(".txt")){
                        Intent intent = new Intent(this, MD5ResultActivity.class);
                        intent.putExtra("type",".txt");
                        intent.putExtra("entity",entity);
                        startActivityForResult(intent, 10000);
                    }else {
                        Intent intent = new Intent(this, MD5ResultActivity.class);
                        intent.putExtra("type",".zip");
                        intent.putExtra("entity",entity);
                        startActivityForResult(intent, 10000);
                    }
                }

                Firebase.getInstance(this).logEvent("new_full_scan_activity", "click", "remove_item");

            }
        }
    }

    /**
     * The walk thread is interrupted before the handler is cleared, so fewer late callbacks try to
     * post work.
     */
    @Override
    protected void onDestroy() {

        if (scanThread != null && scanThread.isAlive()
                && !scanThread.isInterrupted())
            scanThread.interrupt();

        // Clearing the handler drops pending openFinishPage jumps, 5-second re-queries for code 3
        // and any queued replies, so none of them runs against a destroyed activity.
        mCancel = true;
        mHandler.removeCallbacksAndMessages(null);
        if (virusScanner != null) {
            virusScanner.detachView();
        }

        super.onDestroy();
    }

    /**
     * The progress view animation starts at once. The expanding image is aligned in a post() block
     * because the icon has no screen position until layout has run.
     */
    private void startAnim() {
        mDpProgress.startAnim();
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_tobig);
        mIvAnimCenter.post(new Runnable() {
            @Override
            public void run() {

                // The top margin places the image at the icon's vertical middle, shifted by the
                // visible frame's top inset. For example, an icon at screen y 400 and 120 px tall,
                // with a 60 px status bar, gives 400 + 60 − 60 = 400.
                int[] location = new int[2];
                mIvCenterWifiIcon.getLocationOnScreen(location);
                int yLogo = location[1];

                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvAnimCenter.getLayoutParams();
                layoutParams.topMargin = yLogo + mIvCenterWifiIcon.getHeight() / 2 - frame.top;
                mIvAnimCenter.setLayoutParams(layoutParams);

                mIvAnimCenter.startAnimation(anim);
            }
        });


    }

    /**
     * Starts the file walk. Callbacks for files arrive off the main thread, so anything touching
     * views or shared lists is moved there with runOnUiThread.
     */
    private void startScan() {
        mTvScanFileNum.setText(totalFileCount + " " + getResources().getString(R.string.files));
         scanThread = FileScanner.startScan(new FileScanner.ScanCallback() {
            // This running count of files reported by the walk is read later inside posted
            // runnables. The percentage therefore reflects the count at the time the runnable
            // runs, not when it was posted.
            int count = 0;

            @Override
            public void onScanStart() {
              if(!mCancel){
                  count = 0;
                  runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          mTvScanPercent.setVisibility(View.VISIBLE);
                          mTvScanPercent.setText("0%");
                          mTvScanFileNum.setVisibility(View.VISIBLE);
                          mTvScanFilePath.setVisibility(View.VISIBLE);

                      }
                  });
              }

            }

            @Override
            public void onScanEnd() {
                if(!mCancel){
                    // The runnable is saved in showResultTask before it runs. If answers are still
                    // pending it returns at once, and the final onAnswered call runs it again.
                    runOnUiThread(showResultTask = new Runnable() {
                        @Override
                        public void run() {
                            // The verdict is held back until every queried file has been counted
                            // as answered. If nothing was queried, 0 < 0 is false, so the run
                            // finishes immediately.
                            if (answeredCount < scannedItems.size()) {
                                return;
                            }
                            mTvScanPercent.setVisibility(View.VISIBLE);
                            mTvScanPercent.setText("100%");

                            mTvScanFileNum.setVisibility(View.GONE);
                            mTvScanFilePath.setVisibility(View.GONE);
                            Log.e("AAA", "run: =============>");
                            if (virusItems.size() > 0)
                            {
                                Firebase.getInstance(NewFullScanActivity.this).logEvent("FullScan扫描完成","有病毒","病毒个数"+virusItems.size());
                                showRiskLayout();
                                Firebase.getInstance(NewFullScanActivity.this).logEvent("full_scan_activity", "result", "count = " + virusItems.size());
                            }
                            else {
                                Firebase.getInstance(NewFullScanActivity.this).logEvent("FullScan扫描完成","安全");
                                openFinishPage();
                                Firebase.getInstance(NewFullScanActivity.this).logEvent("full_scan_activity", "result", "save");
                            }
                            // A finished run clears the full-scan flag and stamps the time. Later
                            // runs then query only files modified after this stamp.
                            AppSettings.setNeedFullScan(false);
                            AppSettings.setLastFullScan(System.currentTimeMillis());
                        }
                    });
                }

            }

            // Each reported file updates the progress texts and is then passed to scanFile on the
            // walk's own thread, so MD5 hashing stays off the main thread.
            @Override
            public void onFileFound(final File dir, final File file) {
                if(!mCancel) {
                    count++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mTvScanFilePath != null) {
                                    if (progressStep <= 0)
                                    {
                                        progressStep = 1;
                                    }
                                    // With no known total, the double division by 0.0 yields
                                    // Infinity, which casts to Integer.MAX_VALUE. The label
                                    // therefore reads 100% on every tenth file, while the path is
                                    // shown for every file.
                                    if (totalFileCount <= 0)
                                    {
                                        if ((count % 10) == 0)
                                        {
                                            if (((int)(((double)(count * 100) / (double)(totalFileCount)))) > 100)
                                            {
                                                mTvScanPercent.setText("100%");
                                            }
                                            else {
                                                mTvScanPercent.setText((int)(((double)(count * 100) / (double)(totalFileCount))) + "%");
                                            }
                                        }
                                        mTvScanFilePath.setText(dir.getAbsolutePath() + file.getName());
                                    }
                                    else if ((count % progressStep) != 0)
                                    {
                                        return;
                                    }
                                    else {
                                        // Example: a total of 8000 gives a step of 10. File 4000
                                        // shows (4000 × 100) / 8000 = 50%. Values over 100 are
                                        // capped because the walk may find more files than were
                                        // counted.
                                        if (((int)(((double)(count * 100) / (double)(totalFileCount)))) > 100)
                                        {
                                            mTvScanPercent.setText("100%");
                                        }
                                        else {
                                            mTvScanPercent.setText((int)(((double)(count * 100) / (double)(totalFileCount))) + "%");
                                        }
                                        mTvScanFilePath.setText(dir.getAbsolutePath() + file.getName());
                                    }
                                }

                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // When no full scan is pending, this is an incremental pass: only files
                    // modified after the last completed run are hashed and queried.
                    if(!AppSettings.isNeedFullScan()){
                        Firebase.getInstance(getContext()).logEvent("shadu","不是全盘扫描");
                        if(file.lastModified() > AppSettings.getLastFullScan()){
                            scanFile(file);
                        }
                    }else {
                        Firebase.getInstance(getContext()).logEvent("shadu","全盘扫描");
                        scanFile(file);
                    }

                }
            }

        });
    }

    /**
     * Picks a handler by extension. A file is considered only if its flag bit is set in
     * scanTypeMask, and .apk is checked first. The hash is computed on the calling thread, while
     * the list add and the query are posted to the main thread so scannedItems is changed only
     * there.
     */
    public void scanFile(File file)
    {
        if (file.getAbsolutePath().toLowerCase().endsWith(".apk") && !file.getName().contains("com.androapplite.antivirus") && (apkType & scanTypeMask) > 0)
        {
            try {
                PackageManager pm = getPackageManager();
                // If the archive cannot be parsed, info is null and the next access throws. The
                // empty catch then skips the file without querying it.
                PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);

                final ScanItem item = new ScanItem();
                final String md5 = Md5Utils.getFileMd5(file);
                item.apkFile = file;
                item.md5 = md5;
                item.applicationInfo = info.applicationInfo;
                item.icon = ContextCompat.getDrawable(this,
                        R.mipmap.apk);
                item.name = info.applicationInfo.loadLabel(pm).toString();
                // The count starts at 1, so with the default limit of 3 a file's list refresh is
                // allowed for two "no result" replies (counts 2 and 3).
                item.failCount++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    // APKs whose package name contains any of these substrings are neither listed
                    // nor queried. They therefore never count toward the answers the verdict waits
                    // for.
                    if (!item.applicationInfo.packageName.contains("elf") && !item.applicationInfo.packageName.contains("com.tools.dbattery")
                            && !item.applicationInfo.packageName.contains("com.tools.dsuperclean")&& !item.applicationInfo.packageName.contains("com.antivirus.battery.saver")
                            && !item.applicationInfo.packageName.contains("com.antivirus.boost.clean") && !item.applicationInfo.packageName.contains("com.tools.dclean")
                            && !item.applicationInfo.packageName.contains("com.tools.wifi.analyse") && !item.applicationInfo.packageName.contains("com.tools.web.browser")
                            && !item.applicationInfo.packageName.contains("com.tools.cleansuper")
                            ) {
                        // The item is added before the query is sent, so any reply can already be
                        // matched by MD5 when it arrives.
                        scannedItems.add(item);
                        VirusScanner.queryVirus(getApplicationContext(), mHandler, md5, null);
                         }
                    }
                });

            }catch (Exception ex){

            }

        }
        else if ((file.getAbsolutePath().toLowerCase().endsWith(".com")) && (comType & scanTypeMask) > 0)
        {
            // .com, .txt and .zip files follow the same steps. Only the icon differs, and the
            // lowercased full path is used as the display name since there is no app label.
            final ScanItem item = new ScanItem();
            final String md5 = Md5Utils.getFileMd5(file);
            item.apkFile = file;
            item.md5 = md5;
            item.applicationInfo = null;
            item.icon = ContextCompat.getDrawable(this,
                    R.mipmap.icon_file);
            item.name = file.getAbsolutePath().toLowerCase();
            item.failCount++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scannedItems.add(item);
                    VirusScanner.queryVirus(getApplicationContext(), mHandler, md5, null);
                }
            });

        }
        else if (file.getAbsolutePath().toLowerCase().endsWith(".txt") && (txtType & scanTypeMask) > 0)
        {
            final ScanItem item = new ScanItem();
            final String md5 = Md5Utils.getFileMd5(file);
            item.apkFile = file;
            item.md5 = md5;
            item.applicationInfo = null;
            item.icon = ContextCompat.getDrawable(this,
                    R.mipmap.icon_txt);
            item.name = file.getAbsolutePath().toLowerCase();
            item.failCount++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scannedItems.add(item);
                    VirusScanner.queryVirus(getApplicationContext(), mHandler, md5, null);
                }
            });

        }
        else if (file.getAbsolutePath().toLowerCase().endsWith(".zip") && (zipType & scanTypeMask) > 0)
        {
            final ScanItem item = new ScanItem();
            final String md5 = Md5Utils.getFileMd5(file);
            item.apkFile = file;
            item.md5 = md5;
            item.applicationInfo = null;
            item.icon = ContextCompat.getDrawable(this,
                    R.mipmap.icon_zip);
            item.name = file.getAbsolutePath().toLowerCase();
            item.failCount++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scannedItems.add(item);
                    VirusScanner.queryVirus(getApplicationContext(), mHandler, md5, null);
                }
            });

        }

    }

    /**
     * Shows the infected-file list. Once the title has a screen position, the bottom panel slides
     * up to the title, the scan visuals are hidden at the start, and the remove button appears at
     * the end.
     */
    private void showRiskLayout() {
        mTvTitleRisk.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mTvTitleRisk.post(new Runnable() {
            @Override
            public void run() {
                int[] locationTvRisk = new int[2];
                mTvTitleRisk.getLocationOnScreen(locationTvRisk);
                // The distance is the title's bottom edge minus the panel's current top, which is
                // negative when the panel is lower. For example, a title at y 300 and 50 px tall
                // with the panel at y 900 gives 300 + 50 − 900 = −550.
                int xLogo = locationTvRisk[0];
                int yLogo = locationTvRisk[1];

                int[] rcLogoLocation = new int[2];
                mLlBottom.getLocationOnScreen(rcLogoLocation);
                int rawXLogo = rcLogoLocation[0];
                int rawYLogo = rcLogoLocation[1];

                Log.e("NewFullScanActivity", "run: rawYLogo" + yLogo);
                Log.e("NewFullScanActivity", "run: mTvTitleRisk.getHeight()" + mTvTitleRisk.getHeight());
                Log.e("NewFullScanActivity", "run: rawRvYLogo" + rawYLogo);
                Log.e("NewFullScanActivity", "run: rawYLogo + mTvTitleRisk.getHeight() - rawRvYLogo" + (yLogo + mTvTitleRisk.getHeight() - rawYLogo));

                // move the bottom layout up to just below the risk title
                ObjectAnimator translationY = ObjectAnimator.ofFloat(mLlBottom, "translationY", 0, yLogo + mTvTitleRisk.getHeight() - rawYLogo);
                translationY.setDuration(500);
                translationY.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mFlTopLayout.setVisibility(View.INVISIBLE);
                        mLlCenter.setVisibility(View.INVISIBLE);
                        mIvAnimCenter.clearAnimation();
                        mIvAnimCenter.setVisibility(View.GONE);
                        mTvBackTitle.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // This also enables row taps, because the click listener checks this
                        // button's visibility.
                        mBtnRemoveAll.setVisibility(View.VISIBLE);
                        Log.e("AAA", "onAnimationEnd: ------------>");
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                translationY.start();

            }
        });
    }

    /**
     * The presenter is attached before initView runs setupScanning, which calls loadThumbnailSize
     * on it.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_full_scan);
        ButterKnife.bind(this);
        if (virusScanner != null) {
            virusScanner.attachView(this);
        }
        AdController.showNativeAd(0, native_ad_80, "杀毒动画", null, 80);
    }

    @Override
    protected void initView() {
        setupScanning();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * This handler is created without an explicit Looper while the activity is being constructed,
     * so replies and posted retries run on the main thread. That keeps them in order with the
     * runOnUiThread list additions. Each reply branch does nothing once mCancel is set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            File apkFile = null;
            ScanItem item = null;
            switch (msg.what)
            {
                // Code 600 carries an upload reply. Its MD5 is matched to a listed item and the
                // lookup is sent again; this branch does not count an answer.
                case 600:
                    if (!mCancel)
                    {
                        PostFileResponse response = (PostFileResponse)msg.obj;
                        item = null;
                        for (int i=0;i<scannedItems.size();i++)
                        {
                            item = scannedItems.get(i);
                            if (item.md5.equals(response.getMd5()))
                            {
                                break;
                            }
                            item = null;
                        }

                        if (item != null)
                        {
                            VirusScanner.queryVirus(getApplicationContext(), mHandler, item.md5, null);
                        }
                    }
                    break;
                // Code 400 means no result for an MD5. The match loop records the file and bumps
                // failCount. Whether or not a match is found, the file counts as answered, so it
                // cannot hold up the verdict.
                case 400:
                    if (!mCancel)
                    {
                        String md5 = (String)msg.obj;
                        item = null;
                        for (int i=0;i<scannedItems.size();i++)
                        {
                            item = scannedItems.get(i);
                            if (item.md5.equals(md5))
                            {
                                apkFile = item.apkFile;
                                item.failCount++;
                                break;
                            }
                        }
                        // If no item matches, apkFile stays null even though item is left pointing
                        // at the last entry, so nothing is refreshed.
                        if (apkFile != null && item.failCount <= maxScanFailCount)
                        {
                            refreshList();
                        }
                        onAnswered();

                    }
                    break;
                // Code 900 carries a lookup reply, and its response_code decides the outcome. Code
                // 1 is final, code 0 becomes a 400, code 3 is retried in 5 s without counting, and
                // code -1 or a null reply becomes a 700. Any other code is neither stored nor
                // counted.
                case 900:
                    if (!mCancel)
                    {
                        VirusResponse virusResponse = (VirusResponse)msg.obj;
                        if (virusResponse == null)
                        {
                            sendEmptyMessage(700);
                            break;
                        }
                        String md5 = virusResponse.getMd5();
                        // If the reply has no MD5 field, the resource field is used as the key for
                        // matching against scannedItems.
                        if (md5 == null)
                        {
                            md5 = virusResponse.getResource();
                        }

                        item = null;
                        for (int i=0;i<scannedItems.size();i++)
                        {
                            item = scannedItems.get(i);
                            if (item.md5.equals(md5))
                            {
                                break;
                            }
                            item = null;
                        }

                        // The response is kept for codes 1 and 3, so a partial answer is still
                        // available to the result screen if a later retry never replaces it.
                        if (item != null && (virusResponse.getResponse_code() == 1 || virusResponse.getResponse_code() == 3))
                        {
                            item.response = virusResponse;
                        }

                        switch (virusResponse.getResponse_code())
                        {
                            // The contains check stops a repeated code 1 reply for the same file
                            // from listing it twice.
                            case 1:
                                if (item != null && virusResponse.getPositives() > 0
                                        && !virusItems.contains(item))
                                {
                                    virusItems.add(item);
                                }
                                refreshList();
                                onAnswered();
                                Firebase.getInstance(getApplicationContext()).logEvent("全盘扫描界面", "Handle", "文件获取结果成功---已完成");

                                break;
                            // Code 0 is sent on as a 400 so failCount handling and answer counting
                            // stay in one place.
                            case 0:
                                Message message = mHandler.obtainMessage();
                                message.obj = md5;
                                message.what = 400;
                                sendMessage(message);
                                Firebase.getInstance(getApplicationContext()).logEvent("全盘扫描界面", "Handle", "文件获取结果成功---没有结果(post文件)");
                                break;
                            // Partial results are queried again after 5000 ms with the same MD5.
                            // Until a final code arrives, the file keeps the verdict pending. If
                            // no item matched, no retry is made.
                            case 3:
                                final ScanItem target = item;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (target != null && target.md5 != null)
                                        {
                                            VirusScanner.queryVirus(getApplicationContext(), mHandler, target.md5,
                                                    null);
                                        }
                                    }
                                }, 5000);
                                Firebase.getInstance(getApplicationContext()).logEvent("全盘扫描界面", "Handle", "文件获取结果成功---部分完成");
                                break;
                            // Code -1 is counted as answered without any data, through the same
                            // 700 path used for a null reply.
                            case -1:
                                sendEmptyMessage(700);
                                break;
                        }
                    }
                    break;
                case 700:
                    if (!mCancel)
                    {
                        onAnswered();
                    }
                    break;
            }
        }
    };

    /**
     * Every final outcome (code 1, 400 or 700) adds one. The saved verdict runs only when the
     * count equals the number of queried files, which can only happen after onScanEnd has set
     * showResultTask.
     */
    private void onAnswered() {
        answeredCount++;
        if (showResultTask != null && answeredCount == scannedItems.size()) {
            showResultTask.run();
        }
    }

    /**
     * Nothing happens while no infected items exist. Otherwise the adapter is notified and set
     * again, which also attaches it on the first call.
     */
    private void refreshList() {
        boolean isUpdate = (virusItems != null && virusItems.size() > 0) ? true : false;
        if (isUpdate) {
            adapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * This is the ThumbnailView callback that carries the file total and starts the walk. Dividing
     * by 800 aims for about 800 progress updates; for example, 4000 files gives a step of 5, and
     * fewer than 800 gives 1.
     */
    @Override
    public void showThumbnailCount(int totalMemSize) {
        totalFileCount = totalMemSize;
        progressStep = totalFileCount / 800;
        if (progressStep <= 0)
        {
            progressStep = 1;
        }
        startScan();
        Firebase.getInstance(this).logEvent("new_full_scan_activity", "scan_count", "count=" + totalMemSize);
    }

    @OnClick({R.id.btn_remove_all, R.id.iv_back, R.id.tv_back_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_remove_all:
                Firebase.getInstance(getApplicationContext()).logEvent("Antivirus", "remove");
                removeAllItems();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_back_title:
                onBackPressed();
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Deletes every listed file, each on its own thread. Setting mCancel first keeps late replies
     * and scan callbacks from changing virusItems during the loop. The list is cleared after the
     * loop, and the finish screen follows after 500 ms.
     */
    private void removeAllItems() {
        mCancel  = true;
        for (int i=0;i<virusItems.size();i++)
        {
            final ScanItem item = virusItems.get(i);
            final MD5Entity entity = new MD5Entity();
            entity.setScanState(ScanState.SCAN_SUCCESS);
            entity.setMD5(item.md5);
            entity.setResponse(item.response);
            entity.setApkFile(item.apkFile.getAbsolutePath());
            entity.setApplicationInfo(item.applicationInfo);
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    deleteItem(entity);
                }
            }.start();

            if(adapter != null){
                adapter.notifyDataSetChanged();
            }

            // The RecyclerView is hidden on the last pass, before the list is cleared.
            if(i == virusItems.size()-1){
                mRecyclerView.setVisibility(View.GONE);
            }
        }
        virusItems.clear();
        openFinishPage();

        Firebase.getInstance(this).logEvent("new_full_scan_activity", "click", "clean_all");
    }

    /**
     * Opens the finish screen 500 ms later through mHandler and closes this one. onDestroy clears
     * the handler, so the jump is dropped if the activity is destroyed first.
     */
    private void openFinishPage() {

    mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(NewFullScanActivity.this, FullScanFinishActivity.class);
            startActivity(intent);
            finish();
        }
    },500);
    }

    /**
     * Handles the result screen for request code 10000. On RESULT_OK with an entity, the first
     * item with that MD5 is removed. An empty list ends the run, otherwise the list is redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            if (data != null) {
                MD5Entity entity = data.getParcelableExtra("entity");
                if (entity != null) {
                    String md5 = entity.getMD5();
                    for (int i=0;i<virusItems.size();i++)
                    {
                        if (virusItems.get(i).md5.equals(md5))
                        {
                            virusItems.remove(i);
                            break;
                        }
                    }
                    if (virusItems.size() <= 0)
                    {
                        openFinishPage();
                    }
                    else {
                        refreshList();
                    }
                }
            }
        }
    }

    /**
     * Runs on a worker thread. If the entity has a file path, that file is removed; with no path,
     * the system uninstall screen is started for the entity's package.
     */
    private void deleteItem(MD5Entity entity) {
        String file = entity.getApkFile();
        if (!TextUtils.isEmpty(file)) {
            File apkFile = new File(file);
            apkFile.delete();
        } else {
            Intent intent = new Intent();
            Uri uri = Uri.parse("package:" + entity.getApplicationInfo().packageName);
            intent.setAction(Intent.ACTION_DELETE);
            intent.setData(uri);
            startActivity(intent);
        }

        Firebase.getInstance(this).logEvent("new_full_scan_activity", "click", "delete_file");
    }

    /**
     * Back never leaves directly. While the activity is not already finishing, the user must
     * confirm in the dialog.
     */
    @Override
    public void onBackPressed() {
        if(!isFinishing()){
            showDialog();
        }

    }

    /**
     * Cancel only closes the dialog and the scan keeps running. Confirm finishes the activity, and
     * onDestroy then stops the walk and drops pending messages.
     */
    public void showDialog() {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(null)
                .setMessage(R.string.scaning_do_you_want_to_exit)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Firebase.getInstance(NewFullScanActivity.this).logEvent("NewFullScanActivity", "cancel点击");
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Firebase.getInstance(NewFullScanActivity.this).logEvent("NewFullScanActivity", "confirm点击");
                        NewFullScanActivity.this.finish();
                    }
                })
                .create();
        alert.show();
    }
}

package manager.lhy.com.filemanager.view.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.AdConfig;
import app.ui.adapter.AdController;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.BackgroundTask;
import app.ui.adapter.DateUtils;
import app.ui.adapter.FileBeanCallback;
import app.ui.adapter.FileBeanListCallback;
import app.ui.adapter.FileUtils;
import app.ui.adapter.FileItemsCallback;
import app.common.FileRepository;
import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.FileUtils2;
import app.ui.adapter.GsonHelper;
import app.ui.adapter.ImageCallback;
import app.ui.adapter.JavaFileCallback;
import app.ui.adapter.JunkCleaner;
import app.ui.adapter.JunkExpandableAdapter;
import app.ui.adapter.VideoFileUtils;
import app.ui.adapter.MusicCallback;
import app.ui.adapter.ObjectCallback;
import app.ui.adapter.ResultCallback;
import app.ui.adapter.EventBus;
import app.ui.adapter.SelectionCallback;
import app.ui.adapter.SharedPrefs;
import app.ui.adapter.StatusCallback;
import app.ui.adapter.TaskRunner;
import app.ui.adapter.SystemUtils;
import app.ui.adapter.VideoCallback;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import app.ui.adapter.GlideRequestFactory;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.view.PieChartView;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.AnalyzeDetailBean;
import manager.lhy.com.filemanager.model.bean.FileBean;
import manager.lhy.com.filemanager.model.bean.FileInfo;
import manager.lhy.com.filemanager.model.bean.FileInfoBean;
import manager.lhy.com.filemanager.model.bean.GroupBean;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.ItemBean;
import manager.lhy.com.filemanager.model.bean.LargeFileBean;
import manager.lhy.com.filemanager.model.bean.Music;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.model.bean.SelectImage;
import manager.lhy.com.filemanager.model.bean.SelectVideo;
import manager.lhy.com.filemanager.model.bean.Video;
import manager.lhy.com.filemanager.presenter.AppActionImpl;

import rx.schedulers.Schedulers;

/**
 * Scan callbacks in initData's background task assign the result lists and size floats, while
 * handler, onPostExecute, the click listeners and onActivityResult read them and update views.
 * Sizes held in the float fields are treated as megabytes wherever they are shown, because the
 * text appends "MB" to the formatted number.
 */
public class ScanAnimalActivity extends BaseActivity {
    public static String TAG = "ScanAnimalActivity";
    private ImageView videoThumb3;
    private ImageView videoThumb4;
    private ImageView musicThumb1;
    private ImageView musicThumb2;
    private ImageView musicThumb3;
    private ImageView musicThumb4;
    private ImageView apkIcon1;
    private ImageView apkIcon2;
    private ImageView apkIcon3;
    private ImageView apkIcon4;
    private ImageView docIcon1;
    private ImageView docIcon2;
    private ImageView docIcon3;
    private ImageView docIcon4;
    private TextView circleTitleText;
    private ImageView zipIcon1;
    private TextView scanStatusText;
    private ImageView zipIcon2;
    private TextView scanFileNameText;
    private ImageView zipIcon3;
    private TextView imageSizeText;
    private ImageView zipIcon4;
    private TextView videoSizeText;
    private ImageView downIcon1;
    private TextView musicSizeText;
    private ImageView downIcon2;
    private TextView apkSizeText;
    private ImageView downIcon3;
    private TextView docSizeText;
    private ImageView downIcon4;
    private TextView zipSizeText;
    private ImageView privacyIcon1;
    private TextView downSizeText;
    private ImageView privacyIcon2;
    private TextView privacySizeText;
    private ImageView privacyIcon3;
    private TextView junkSizeText;
    private ImageView privacyIcon4;
    private TextView tempSizeText;
    /**
     * Endless rotation of the circle icon. startAnimal creates it when initData begins and
     * cancelAnimal stops it once the results are shown, so cancelAnimal relies on it not being
     * null.
     */
    private ObjectAnimator rotateAnimator;
    private PieChartData pieData;
    /**
     * Built in onCreate as an AppActionImpl. initData uses it to load the category items and the
     * clean button uses it to clear caches.
     */
    private FileOperationService appAction;
    private JunkExpandableAdapter junkAdapter;
    /**
     * Bus subscription made in onCreate and released in onDestroy, so that later events stop
     * reaching this activity's views.
     */
    private Subscription rxSubscription;
    /**
     * Size reported by JunkCleaner.getExternalDataSize. It forms the third junk group, is added
     * into the junk total shown on screen, and is set to zero by the bus reset event.
     */
    private float unloadingResideSize;
    /**
     * Sum of tempSize, cacheSize, logSize and thumbnailSize, assigned at the end of
     * doInBackground. It is the size of the first junk group and the amount updateSelectedSize
     * adds or removes for group 0.
     */
    private float junkTotalSize;
    private float tempSize;
    private float cacheSize;
    private float logSize;
    private float thumbnailSize;
    /**
     * Count of progress messages handled so far. It is a float so that scannedCount / totalCount
     * in handler is a floating-point division; an integer division would give 0 until the end, for
     * example 50 / 200 would be 0 instead of 0.25.
     */
    private float scannedCount;
    /**
     * Length in milliseconds of the previous junk size scan. onCreate loads it from the "junkTime"
     * preference with 10000 as the default, and each scan saves it again. Message 3 in handler
     * uses it to pace its steps.
     */
    private float junkTimeMs;
    private long currentTimeMs;
    private long lastUpdateTimeMs;
    /**
     * Set just before the four junk size scans, and scanEndTimeMs is set just after the junk rows
     * are built. Their difference becomes the next junkTimeMs.
     */
    private long scanStartTimeMs;
    private long scanEndTimeMs;
    /**
     * Category items returned by appAction.loadItems. buildPieData sums the sizes of all of them,
     * and onPostExecute reads the entries at index 6 and 7 for the download and privacy cards, so
     * the list needs at least eight items.
     */
    List<ItemBean> pieItems;
    private long largeFilesTotalSize;
    private long recentFilesTotalSize;
    private List<Image> imageList;
    private List<Video> videoList;
    private List<Music> musicList;
    private TextView cacheSizeText;
    private TextView logSizeText;
    private TextView thumbSizeText;
    private TextView music1Name;
    private TextView music2Name;
    /**
     * The three junk groups (junk, program cache, unloading residue), added in that order by
     * onPostExecute. The group position that reaches updateSelectedSize follows this order.
     */
    ArrayList<GroupBean> junkGroups;
    private TextView music3Name;
    /**
     * Child rows for each group. onPostExecute and the bus reset both add the same junkItems list
     * three times, so every group shows the same four rows.
     */
    ArrayList<List> junkChildren;
    private TextView music4Name;
    /**
     * The four rows Temp, Cache, Log and Thumbnail with their sizes. The bus reset event rebuilds
     * them with zero sizes.
     */
    ArrayList junkItems;
    private TextView doc1Name;
    private TextView doc2Name;
    private TextView doc3Name;
    private TextView doc4Name;
    private TextView zip1Name;
    /**
     * Total in MB of the checked junk groups. It is shown on the clean button and passed to
     * CleanActivityone as the "size" extra. It starts as the sum of all three groups and is
     * clamped at zero when reduced.
     */
    private float selectedSize;
    private TextView zip2Name;
    private TextView zip3Name;
    private TextView zip4Name;
    private TextView down1Name;
    private TextView down2Name;
    private TextView down3Name;
    private TextView down4Name;
    private TextView privacy1Name;
    private TextView privacy2Name;
    private TextView privacy3Name;
    private TextView privacy4Name;
    /**
     * Size from JunkCleaner.getProgramCacheSize, which forms the second junk group and is part of
     * the junk total shown on screen.
     */
    private float programCacheSize;
    PackageManager packageManager;
    private CardView imageCard;
    private List<FileBean> apkList;
    private ImageButton back;
    private List<FileBean> docList;
    private List<FileBean> zipList;
    private List<File> downloadFiles;
    private List<SelectImage> privacyImages;
    private List<SelectVideo> privacyVideos;
    private CardView videoCard;
    private PieChartView pieChart;
    @BindView(R.id.change)
    ImageButton change;
    private CardView musicCard;
    @BindView(R.id.detail_layout)
    RelativeLayout detail_layout;
    private CardView apkCard;
    /**
     * Percentage shown in the scan status text. Message 1 sets it from scannedCount and message 3
     * advances it in small steps.
     */
    private float progressPercent;
    private CardView docCard;
    private Button clearButton;
    /**
     * Most recent name reported by any scan callback. It is written on the scan side just before
     * message 2 is posted, so handler shows whatever value is current when it runs, which can be a
     * later name than the one that triggered the message.
     */
    private String fileName;
    private FrameLayout fl_ad;
    private CardView zipCard;
    private FrameLayout buttonLayout;
    private CardView downCard;
    private CardView privacyCard;
    /**
     * Number of steps message 3 has taken. Stepping stops once it reaches junkTimeMs / 300.
     */
    private int progressTicks;
    /**
     * Used-storage percentage from the "size" intent extra, 0 if the extra is absent. It is shown
     * in the pie chart centre, and buildPieData uses it to size the free slice.
     */
    private int usedPercent;
    @BindView(R.id.item)
    ImageButton item;
    private CardView junkCard;
    private RelativeLayout circleLayout;
    @BindView(R.id.large1_iv)
    ImageView large1_iv;
    @BindView(R.id.large1_layout)
    RelativeLayout large1_layout;
    @BindView(R.id.large1_name)
    TextView large1_name;
    @BindView(R.id.large1_size)
    TextView large1_size;
    @BindView(R.id.large2_iv)
    ImageView large2_iv;
    @BindView(R.id.large2_layout)
    RelativeLayout large2_layout;
    @BindView(R.id.large2_name)
    TextView large2_name;
    @BindView(R.id.large2_size)
    TextView large2_size;
    @BindView(R.id.large3_iv)
    ImageView large3_iv;
    @BindView(R.id.large3_layout)
    RelativeLayout large3_layout;
    @BindView(R.id.large3_name)
    TextView large3_name;
    @BindView(R.id.large3_size)
    TextView large3_size;
    @BindView(R.id.large_file_layout)
    CardView large_file_layout;
    @BindView(R.id.largefile_size)
    TextView large_file_size;
    private RelativeLayout imageMoreLayout;
    private RelativeLayout videoMoreLayout;
    @BindView(R.id.native_ad_80)
    FrameLayout native_ad_80;
    private RelativeLayout musicMoreLayout;
    private RelativeLayout apkMoreLayout;
    private RelativeLayout docMoreLayout;
    private RelativeLayout zipMoreLayout;
    @BindView(R.id.recently1_iv)
    ImageView recently1_iv;
    @BindView(R.id.recently1_layout)
    RelativeLayout recently1_layout;
    @BindView(R.id.recently1_name)
    TextView recently1_name;
    @BindView(R.id.recently1_size)
    TextView recently1_size;
    @BindView(R.id.recently2_iv)
    ImageView recently2_iv;
    @BindView(R.id.recently2_layout)
    RelativeLayout recently2_layout;
    @BindView(R.id.recently2_name)
    TextView recently2_name;
    @BindView(R.id.recently2_size)
    TextView recently2_size;
    @BindView(R.id.recently3_iv)
    ImageView recently3_iv;
    @BindView(R.id.recently3_layout)
    RelativeLayout recently3_layout;
    @BindView(R.id.recently3_name)
    TextView recently3_name;
    @BindView(R.id.recently3_size)
    TextView recently3_size;
    @BindView(R.id.recently_detail_layout)
    RelativeLayout recently_detail_layout;
    @BindView(R.id.recently_file_layout)
    CardView recently_file_layout;
    @BindView(R.id.recently_size)
    TextView recently_file_size;
    private RelativeLayout downMoreLayout;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.search)
    ImageButton seach;
    private ImageView circleIcon;
    private RelativeLayout privacyMoreLayout;
    private TextView title;
    /**
     * Expected number of progress messages, from the "count" intent extra; it is the denominator
     * of the progress percentage. With the default 0, the float division gives Infinity, which
     * fails the <= 100 check, so message 1 leaves the percentage text unchanged.
     */
    private int totalCount;
    private ImageView photoThumb1;
    private ImageView photoThumb2;
    private ImageView photoThumb3;
    private ImageView photoThumb4;
    private ImageView videoThumb1;
    private ImageView videoThumb2;
    /**
     * buildPieData appends slices here and initPieChart hands the list to the chart.
     */
    private List<SliceValue> pieSlices = new ArrayList<SliceValue>();
    private final int longDelayMs = 2500;
    private final int shortDelayMs = 1000;
    float pendingSizeA_unused = 0.0F;
    float pendingSizeB_unused = 0.0F;
    float pendingSizeC_unused = 0.0F;
    float apkSize = 0.0F;
    float ax_unused = 0;
    float ay_unused = 0;
    /**
     * Formats sizes and percentages to one decimal, so 8.66 becomes "8.7". onCreate fixes its
     * decimal separator.
     */
    DecimalFormat sizeFormat = new DecimalFormat("#0.0");
    private List<LargeFileBean> largeFiles = new ArrayList<>();//最大文件
    private ArrayList<FileInfoBean> recentFiles = new ArrayList<>();//最近文件
    /**
     * Output of loadFileInfos, which includes the date header rows it inserts.
     */
    private List<FileInfo> fileInfos = new ArrayList<FileInfo>();
    /**
     * Copies of largeFiles for AnalyzeFileActivity, each starting unselected. They are pruned
     * together with largeFiles when that screen returns deletions.
     */
    private ArrayList<AnalyzeDetailBean> largeDetails = new ArrayList<>();
    /**
     * Copies of the recent entries that have a path, sent to AnalyzeFileActivity and pruned
     * together with recentFiles.
     */
    private ArrayList<AnalyzeDetailBean> recentDetails = new ArrayList<>();


    /**
     * Sets up the window, layout and view bindings, reads the two intent extras and subscribes to
     * the event bus. The bus handler touches views and the junk lists, so it relies on initView
     * and onPostExecute having filled them before a reset event arrives.
     */
    @Override
    protected void onCreate() {
        // setStatusBarColor exists only from API level 21, so older devices keep the default
        // status bar colour.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.color_2604A0));
        }
        setContentView(R.layout.activity_scan_animal);
        // Binding must come after setContentView, because the @BindView fields are looked up in
        // the layout that was just inflated. initView's use of seach, item and change depends on
        // it.
        ButterKnife.bind(this);
        // Forcing '.' as the decimal separator keeps text like "1.5MB" the same in locales whose
        // default separator is a comma.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        sizeFormat.setDecimalFormatSymbols(symbols);
        packageManager = getPackageManager();
        appAction = new AppActionImpl(this);
        usedPercent = getIntent().getIntExtra("size", 0);
        totalCount = getIntent().getIntExtra("count", 0);
        Log.i(TAG, "onCreate: " + totalCount);

        // Bus events are observed on the main thread, so the handler below may call setText on
        // views.
        rxSubscription = EventBus.getInstance().getSubject().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(
                new Action1<Object>() {

                    @Override
                    public void call(Object object) {
                        // Every bus event is cast to RxBusBean, so an event of any other type
                        // would throw ClassCastException inside this subscriber.
                        RxBusBean rxBusBean = (RxBusBean) object;
                        // The "IconSlideView" event resets the junk section to nothing selected.
                        // Every group gets size 0 and is unchecked, the four child rows are
                        // rebuilt with zero sizes, and the size fields, clean button text and junk
                        // total text all return to zero.
                        if (rxBusBean.getIntent().equals("IconSlideView")) {
                            for (GroupBean groupBean : junkGroups) {
                                groupBean.setTitle(0.0f);
                                groupBean.setSelect(false);
                            }

                            junkItems.clear();
                            junkItems.add(new GroupBean("Temp", 0.0f, null));
                            junkItems.add(new GroupBean("Cache", 0.0f, null));
                            junkItems.add(new GroupBean("Log", 0.0f, null));
                            junkItems.add(new GroupBean("Thumbnail", 0.0f, null));
                            junkChildren.clear();
                            junkChildren.add(junkItems);
                            junkChildren.add(junkItems);
                            junkChildren.add(junkItems);
                            junkAdapter = new JunkExpandableAdapter(ScanAnimalActivity.this, R.layout.item_group_exlist, R.layout.item_exlist, junkGroups, junkChildren);

                            // Setting selectedSize to zero together with the group sizes keeps
                            // later check box changes consistent, since updateSelectedSize will
                            // then add or subtract 0 for each group.
                            selectedSize = 0;
                            junkTotalSize = 0;
                            programCacheSize = 0;
                            unloadingResideSize = 0;
                            // Uses the same grey that updateSelectedSize uses when the selected
                            // total is 0.
                            clearButton.setText(getResources().getString(R.string.one_click) + "(0MB)");
                            clearButton.setBackgroundColor(getResources().getColor(R.color.color_747474));
                            junkSizeText.setText("0MB");

                        } else if (rxBusBean.getIntent().equals("MyExadapter")) {
                            int groupPosition = (int) rxBusBean.getMsg2();
                            boolean flay = (boolean) rxBusBean.getMsg3();

                        }
                    }
                });
        // Loaded here so that message 3 in handler has a duration even on the first run, before
        // the preference has been written.
        junkTimeMs = SharedPrefs.getLong(this, "junkTime", 10000L);
    }


    /**
     * Looks up the views that handler, onPostExecute and the listeners use, and hides the search,
     * item and change buttons that were bound in onCreate.
     */
    @Override
    protected void initView() {
        circleIcon = findViewById(R.id.iv_circle);
        circleLayout = findViewById(R.id.rl_circle);
        circleTitleText = findViewById(R.id.tv_circle_title);
        pieChart = findViewById(R.id.piechart);
        clearButton = findViewById(R.id.clear_btn);
        buttonLayout = findViewById(R.id.btn_layout);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        // Uses the same id as circleTitleText, so both fields refer to one TextView and the
        // progress percentage is written into the circle title.
        scanStatusText = findViewById(R.id.tv_circle_title);
        scanFileNameText = findViewById(R.id.tv_circle_subtitle);

        // One card per category. The show methods switch their visibility and initListener
        // attaches their click handlers.
        imageCard = findViewById(R.id.image_layout);
        videoCard = findViewById(R.id.video_layout);
        musicCard = findViewById(R.id.music_layout);
        apkCard = findViewById(R.id.apk_layout);
        docCard = findViewById(R.id.doc_layout);
        zipCard = findViewById(R.id.zip_layout);
        downCard = findViewById(R.id.down_layout);
        privacyCard = findViewById(R.id.pricay_layout);
        junkCard = findViewById(R.id.junk_layout);
        imageSizeText = findViewById(R.id.image_size);
        videoSizeText = findViewById(R.id.video_size);
        musicSizeText = findViewById(R.id.music_size);
        apkSizeText = findViewById(R.id.apk_size);
        docSizeText = findViewById(R.id.doc_size);
        zipSizeText = findViewById(R.id.zip_size);
        privacySizeText = findViewById(R.id.pricay_size);
        downSizeText = findViewById(R.id.down_size);
        junkSizeText = findViewById(R.id.junk_size);
        tempSizeText = findViewById(R.id.temp_size);
        cacheSizeText = findViewById(R.id.cache_size);
        logSizeText = findViewById(R.id.log_size);
        thumbSizeText = findViewById(R.id.thumb_size);
        photoThumb1 = findViewById(R.id.image1);
        photoThumb2 = findViewById(R.id.image2);
        photoThumb3 = findViewById(R.id.image3);
        photoThumb4 = findViewById(R.id.image4);
        videoThumb1 = findViewById(R.id.video1);
        videoThumb2 = findViewById(R.id.video2);
        videoThumb3 = findViewById(R.id.video3);
        videoThumb4 = findViewById(R.id.video4);
        musicThumb1 = findViewById(R.id.music1);
        musicThumb2 = findViewById(R.id.music2);
        musicThumb3 = findViewById(R.id.music3);
        musicThumb4 = findViewById(R.id.music4);
        apkIcon1 = findViewById(R.id.apk1);
        apkIcon2 = findViewById(R.id.apk2);
        apkIcon3 = findViewById(R.id.apk3);
        apkIcon4 = findViewById(R.id.apk4);
        docIcon1 = findViewById(R.id.doc1);
        docIcon2 = findViewById(R.id.doc2);
        docIcon3 = findViewById(R.id.doc3);
        docIcon4 = findViewById(R.id.doc4);
        zipIcon1 = findViewById(R.id.zip1);
        zipIcon2 = findViewById(R.id.zip2);
        zipIcon3 = findViewById(R.id.zip3);
        zipIcon4 = findViewById(R.id.zip4);
        downIcon1 = findViewById(R.id.down1);
        downIcon2 = findViewById(R.id.down2);
        downIcon3 = findViewById(R.id.down3);
        downIcon4 = findViewById(R.id.down4);
        privacyIcon1 = findViewById(R.id.pricay1);
        privacyIcon2 = findViewById(R.id.pricay2);
        privacyIcon3 = findViewById(R.id.pricay3);
        privacyIcon4 = findViewById(R.id.pricay4);
        // The show methods hide these "more" rows when a category has three or fewer entries.
        imageMoreLayout = findViewById(R.id.image_more_layout);
        videoMoreLayout = findViewById(R.id.video_more_layout);
        musicMoreLayout = findViewById(R.id.music_more_layout);
        apkMoreLayout = findViewById(R.id.apk_more_layout);
        docMoreLayout = findViewById(R.id.doc_more_layout);
        zipMoreLayout = findViewById(R.id.zip_more_layout);
        downMoreLayout = findViewById(R.id.down_more_layout);
        privacyMoreLayout = findViewById(R.id.more_privay_layout);
        music1Name = findViewById(R.id.music1_name);
        music2Name = findViewById(R.id.music2_name);
        music3Name = findViewById(R.id.music3_name);
        music4Name = findViewById(R.id.music4_name);
        doc1Name = findViewById(R.id.doc1_name);
        doc2Name = findViewById(R.id.doc2_name);
        doc3Name = findViewById(R.id.doc3_name);
        doc4Name = findViewById(R.id.doc4_name);
        zip1Name = findViewById(R.id.zip1_name);
        zip2Name = findViewById(R.id.zip2_name);
        zip3Name = findViewById(R.id.zip3_name);
        zip4Name = findViewById(R.id.zip4_name);
        down1Name = findViewById(R.id.down1_name);
        down2Name = findViewById(R.id.down2_name);
        down3Name = findViewById(R.id.down3_name);
        down4Name = findViewById(R.id.down4_name);
        privacy1Name = findViewById(R.id.pricay1_name);
        privacy2Name = findViewById(R.id.pricay2_name);
        privacy3Name = findViewById(R.id.pricay3_name);
        privacy4Name = findViewById(R.id.pricay4_name);
        fl_ad = findViewById(R.id.fl_ad);
        if (AdConfig.getInstance(getApplication()).isAdEnabled()) {
            fl_ad.setVisibility(View.VISIBLE);
        } else {
            fl_ad.setVisibility(View.VISIBLE);
        }

        // These three buttons are ButterKnife bindings, so hiding them here needs the bind call in
        // onCreate to have already run.
        seach.setVisibility(View.GONE);//搜索
        item.setVisibility(View.GONE);
        change.setVisibility(View.GONE);//改变


    }


    /**
     * Starts the spinner, creates the group lists and runs the whole scan as a BackgroundTask. The
     * group lists are created before the task because onPostExecute and the bus reset both add to
     * them.
     */
    @Override
    protected void initData() {
        title.setText(R.string.memoryanalysis);
        startAnimal(circleIcon);
        junkGroups = new ArrayList<GroupBean>();
        junkChildren = new ArrayList<List>();
        AdController.showNativeAd(0, native_ad_80, "扫描中", null, 80);
        // doInBackground runs every scan step in sequence and returns the category items.
        // onPostExecute receives that list and fills the screen. Both log describeThread, so the
        // log shows which thread each one ran on.
        TaskRunner.execute(new BackgroundTask<Object, List<ItemBean>>("") {
            @Override
            public List<ItemBean> doInBackground(Object param) {
                Log.i(TAG, "doInIOThread: 执行" + describeThread());
                // Each scan reports the current file through a callback. The callback stores the
                // name in fileName, then posts message 2 to show it and message 1 to advance the
                // percentage, so the callback never touches a view itself.
                programCacheSize = JunkCleaner.getProgramCacheSize(getApplicationContext(), new ObjectCallback() {
                    @Override
                    public void onObject(Object result) {
                        fileName = (String) result;
                        handler.sendEmptyMessage(2);
                        handler.sendEmptyMessage(1);//进度条百分比

                    }
                });

                // This callback posts only message 2, so files seen while measuring external data
                // update the file name but do not count toward the progress percentage.
                unloadingResideSize = JunkCleaner.getExternalDataSize(getApplicationContext(), new ObjectCallback() {
                    @Override
                    public void onObject(Object result) {
                        fileName = (String) result;
                        handler.sendEmptyMessage(2);
                    }
                });
                // loadItems takes ten callbacks. The first counts progress, the second reports the
                // current file name, and the rest hand over the per-category lists, which are
                // stored in fields for onPostExecute. The returned items are also kept in pieItems
                // for buildPieData.
                pieItems = appAction.loadItems(getApplicationContext(), new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                String path = (String) result;
                                Log.i("jindu", "onProgress: " + path);
                                handler.sendEmptyMessage(1);//进度条百分比
                            }
                        }, new ObjectCallback() {
                            @Override
                            public void onObject(Object result) {
                                fileName = (String) result;
                                handler.sendEmptyMessage(2);//显示文件名

                            }
                        },
                        new ImageCallback() {
                            @Override
                            public void onImages(List<Image> list) {
                                imageList = list;
                            }
                        }, new VideoCallback() {
                            @Override
                            public void onVideos(List<Video> list) {
                                videoList = list;
                            }
                        }, new MusicCallback() {
                            @Override
                            public void onMusic(List<Music> list) {
                                musicList = list;
                            }
                        }, new FileBeanCallback() {
                            @Override
                            public void onFileBeans(List<FileBean> list) {
                                apkList = list;
                            }
                        }, new FileItemsCallback() {
                            @Override
                            public void onFileItems(List<FileBean> list) {
                                docList = list;
                            }
                        }, new FileBeanListCallback() {
                            @Override
                            public void onFiles(List<FileBean> list) {
                                zipList = list;
                            }
                        }, new JavaFileCallback() {
                            @Override
                            public void onJavaFiles(List<File> list) {
                                downloadFiles = list;
                            }
                        }, new SelectionCallback() {
                            // SelectionCallback carries two lists, and their combined size decides
                            // how many privacy icons onPostExecute fills.
                            @Override
                            public void onImagesSelected(List<SelectImage> images) {
                                privacyImages = images;
                            }

                            @Override
                            public void onVideosSelected(List<SelectVideo> videos) {
                                privacyVideos = videos;
                            }
                        }


                );
                // Each large file is copied into an unselected AnalyzeDetailBean. The detail
                // screen opened from detail_layout receives these, and onActivityResult matches
                // their paths against the deleted paths it gets back.
                largeFiles = FileRepository.getInstance(ScanAnimalActivity.this).scanLargeFiles();
                for (LargeFileBean largeFileBean : largeFiles) {
                    AnalyzeDetailBean analyzeDetailBean = new AnalyzeDetailBean();
                    analyzeDetailBean.setName(largeFileBean.getName());
                    analyzeDetailBean.setPath(largeFileBean.getPath());
                    analyzeDetailBean.setTime(largeFileBean.getTime());
                    analyzeDetailBean.setType(largeFileBean.getType());
                    analyzeDetailBean.setSelect(false);
                    largeDetails.add(analyzeDetailBean);


                }
                fileInfos = loadFileInfos();
                // Cleared before refilling so that the list holds only this scan's entries.
                recentFiles.clear();
                for (FileInfo fileInfo : fileInfos) {
                    // The icon is stored as a JSON string in the bean that is saved below.
                    String json = GsonHelper.toJson(fileInfo.getIcon());
                    FileInfoBean fileInfoBean = new FileInfoBean();
                    fileInfoBean.setFileName(fileInfo.getFileName());
                    fileInfoBean.setFilePath(fileInfo.getFilePath());
                    fileInfoBean.setProgramName(fileInfo.getProgramName());
                    fileInfoBean.setTimeDescribe(fileInfo.getTimeDescribe());
                    fileInfoBean.setIcon(json);
                    fileInfoBean.setTime(fileInfo.getTime());
                    fileInfoBean.setTag(fileInfo.getTag());
                    fileInfoBean.setFileType(fileInfo.getFileType());

                    // Only entries with a path are kept. The date header rows from loadFileInfos
                    // are built without setting a path.
                    if (fileInfo.getFilePath() != null) {
                        recentFiles.add(fileInfoBean);
                        AnalyzeDetailBean analyzeDetailBean = new AnalyzeDetailBean();
                        analyzeDetailBean.setName(fileInfo.getFileName());
                        analyzeDetailBean.setPath(fileInfo.getFilePath());
                        // The detail time comes from the file's last-modified value on disk, which
                        // java.io.File reports as 0 when the file no longer exists.
                        long lastreadtime = new File(fileInfo.getFilePath()).lastModified();
                        analyzeDetailBean.setTime(lastreadtime);
                        analyzeDetailBean.setType(fileInfo.getFileType());
                        analyzeDetailBean.setSelect(false);
                        recentDetails.add(analyzeDetailBean);
                    }

                }
                FileRepository fileRepository = FileRepository.getInstance(ScanAnimalActivity.this);
                // Saves the kept recent entries through the repository under the "TimeLine" key.
                fileRepository.saveFileInfos(recentFiles, "TimeLine");
                // Timing starts here, so the span from scanStartTimeMs to scanEndTimeMs covers
                // only the four junk size scans and the building of junkItems.
                scanStartTimeMs = System.currentTimeMillis();
                // The four junk scans below share one pattern. The first callback updates the file
                // name and the progress count, while the result and percentage callbacks are left
                // empty, so progress comes only from message 1 counts.
                tempSize = JunkCleaner.getTempFilesSize(getApplicationContext(), new ObjectCallback() {
                            @Override
                            public void onObject(Object param) {
                                fileName = (String) param;
                                handler.sendEmptyMessage(2);
                                handler.sendEmptyMessage(1);
                            }
                        }, new ResultCallback() {
                            @Override
                            public void onResult(Object result) {

                            }
                        },
                        new JunkCleaner.ScanCallback() {
                            @Override
                            public void onProgress(int percent) {
                            }
                        }

                );
                cacheSize = JunkCleaner.getCacheFilesSize(getApplicationContext(), new ObjectCallback() {
                            @Override
                            public void onObject(Object param) {
                                fileName = (String) param;
                                handler.sendEmptyMessage(2);
                                handler.sendEmptyMessage(1);
                            }
                        }, new ResultCallback() {
                            @Override
                            public void onResult(Object result) {

                            }
                        },
                        new JunkCleaner.ScanCallback() {
                            @Override
                            public void onProgress(int percent) {
                            }
                        }

                );
                logSize = JunkCleaner.getLogFilesSize(getApplicationContext(), new ObjectCallback() {
                            @Override
                            public void onObject(Object param) {
                                fileName = (String) param;
                                handler.sendEmptyMessage(2);
                                handler.sendEmptyMessage(1);
                            }
                        }, new ResultCallback() {
                            @Override
                            public void onResult(Object result) {

                            }
                        },
                        new JunkCleaner.ScanCallback() {
                            @Override
                            public void onProgress(int percent) {
                            }
                        }


                );
                thumbnailSize = JunkCleaner.getThumbnailSize(getApplicationContext(), new ObjectCallback() {
                            @Override
                            public void onObject(Object param) {
                                fileName = (String) param;
                                handler.sendEmptyMessage(2);
                                handler.sendEmptyMessage(1);
                            }
                        }, new ResultCallback() {
                            @Override
                            public void onResult(Object result) {

                            }
                        },
                        new JunkCleaner.ScanCallback() {
                            @Override
                            public void onProgress(int percent) {
                            }
                        }

                );

                // Example: temp 1.5, cache 2.0, log 0.25 and thumbnail 0.75 give a junk total of
                // 4.5, which becomes the first group's size.
                junkTotalSize = tempSize + cacheSize + logSize + thumbnailSize;
                // A new list is built on each scan, and onPostExecute adds this same list as the
                // children of all three groups.
                junkItems = new ArrayList<>();
                junkItems.add(new GroupBean("Temp", tempSize, null));
                junkItems.add(new GroupBean("Cache", cacheSize, null));
                junkItems.add(new GroupBean("Log", logSize, null));
                junkItems.add(new GroupBean("Thumbnail", thumbnailSize, null));


                scanEndTimeMs = System.currentTimeMillis();
                // Saves this run's duration, so an end time 9000 ms after the start stores 9000,
                // which becomes junkTimeMs the next time onCreate runs.
                SharedPrefs.putLong(ScanAnimalActivity.this, "junkTime", scanEndTimeMs - scanStartTimeMs);
                // Returns the same list object that pieItems holds, so the list onPostExecute
                // receives and the one buildPieData reads are one list.
                return pieItems;
            }

            // Builds the finished screen in a fixed order: ads and status text, large and recent
            // rows, category cards and junk labels, then the pie chart, the junk groups and the
            // clean button total.
            @Override
            public void onPostExecute(List<ItemBean> list) {
                AdController.showNativeAd(0, fl_ad, "扫描结束", null, 180);
                AdController.showAdIfAllowed(ScanAnimalActivity.this, "内存分析扫描完成", "inapp", "itm_show_count", "1", "analayse_finish_load_type", "1");
                // Sets a fixed 100% completion text, however far the message 1 count reached.
                scanStatusText.setText("Scan mobile phone security 100%");
                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = getWindow();
                    window.setStatusBarColor(getResources().getColor(R.color.color_2604A0));
                }
                // When large files were found, the card shows their summed byte size and up to
                // three rows. When none were found, the card is hidden.
                if (largeFiles.size() > 0) {
                    large_file_layout.setVisibility(View.VISIBLE);
                    for (LargeFileBean largeFileBean : largeFiles) {
                        Log.i("hehehehe", "doInUIThread: " + largeFileBean.getSize());
                        largeFilesTotalSize = largeFilesTotalSize + largeFileBean.getSize();
                    }
                    large_file_size.setText(FileSizeUtils.formatBytes(largeFilesTotalSize));
                    // Row visibility follows the count, and showLargeFiles fills exactly that many
                    // rows. For example, two files show rows 1 and 2 and hide row 3, while five
                    // files still show only three rows.
                    if (largeFiles.size() >= 3) {
                        large1_layout.setVisibility(View.VISIBLE);
                        large2_layout.setVisibility(View.VISIBLE);
                        large3_layout.setVisibility(View.VISIBLE);
                        showLargeFiles(3);
                    } else if (largeFiles.size() == 2) {
                        large1_layout.setVisibility(View.VISIBLE);
                        large2_layout.setVisibility(View.VISIBLE);
                        large3_layout.setVisibility(View.GONE);

                        showLargeFiles(2);
                    } else if (largeFiles.size() == 1) {
                        large1_layout.setVisibility(View.VISIBLE);
                        large2_layout.setVisibility(View.GONE);
                        large3_layout.setVisibility(View.GONE);
                        showLargeFiles(1);
                    }

                } else {
                    large_file_layout.setVisibility(View.GONE);
                }

                if (recentFiles.size() > 0) {
                    recently_file_layout.setVisibility(View.VISIBLE);
                    // Each recent file's size is read again from its path through FileSizeUtils
                    // and summed in bytes before formatting.
                    for (FileInfoBean fileInfoBean : recentFiles) {
                        recentFilesTotalSize = recentFilesTotalSize + FileSizeUtils.getFileSize(fileInfoBean.getFilePath());
                    }
                    recently_file_size.setText(FileSizeUtils.formatBytes(recentFilesTotalSize));
                    if (recentFiles.size() >= 3) {
                        recently1_layout.setVisibility(View.VISIBLE);
                        recently2_layout.setVisibility(View.VISIBLE);
                        recently3_layout.setVisibility(View.VISIBLE);
                        showRecentFiles(3);
                    } else if (recentFiles.size() == 2) {
                        recently1_layout.setVisibility(View.VISIBLE);
                        recently2_layout.setVisibility(View.VISIBLE);
                        recently3_layout.setVisibility(View.GONE);
                        showRecentFiles(2);
                    } else if (recentFiles.size() == 1) {
                        recently1_layout.setVisibility(View.VISIBLE);
                        recently2_layout.setVisibility(View.GONE);
                        recently3_layout.setVisibility(View.GONE);
                        showRecentFiles(1);
                    }

                } else {
                    recently_file_layout.setVisibility(View.GONE);
                }

                /**
                 * 显示图片信息
                 */
                showImages();
                /**
                 * 显示视频信息
                 */
                showVideos();
                /**
                 * 显示音乐信息
                 */
                showMusic();
                /**
                 * 显示apk信息
                 */
                showApks();
                /**
                 * 显示文档信息
                 */
                showDocs();
                /**
                 * 显示压缩包信息
                 */
                showZips();

                /**
                 * 显示下载信息
                 */
                if (list.get(6).getSize() > 0) {
                    // Reached when the item at index 6 has a nonzero size. Its description text
                    // becomes the card's size label, and the slots are filled from downloadFiles
                    // with the shared download icon and each file's name.
                    downCard.setVisibility(View.VISIBLE);
                    downSizeText.setText("" + list.get(6).getDescribe());
                    // With more than four files, only the first four are shown and the more row
                    // stays. With one to three files, the switch fills that many slots and hides
                    // the more row and some of the unused icons.
                    if (downloadFiles.size() > 4) {
                        GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon1);
                        GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon2);
                        GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon3);
                        GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon4);
                        down1Name.setText(downloadFiles.get(0).getName());
                        down2Name.setText(downloadFiles.get(1).getName());
                        down3Name.setText(downloadFiles.get(2).getName());
                        down4Name.setText(downloadFiles.get(3).getName());
                    } else {
                        switch (downloadFiles.size()) {
                            case 1:
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon1);
                                downIcon2.setVisibility(View.GONE);
                                downIcon3.setVisibility(View.GONE);
                                downMoreLayout.setVisibility(View.GONE);
                                down1Name.setText(downloadFiles.get(0).getName());
                                break;
                            case 2:
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon1);
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon2);
                                downIcon3.setVisibility(View.GONE);
                                downMoreLayout.setVisibility(View.GONE);
                                down1Name.setText(downloadFiles.get(0).getName());
                                down2Name.setText(downloadFiles.get(1).getName());
                                break;
                            case 3:
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon1);
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon2);
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon3);
                                downMoreLayout.setVisibility(View.GONE);
                                down1Name.setText(downloadFiles.get(0).getName());
                                down2Name.setText(downloadFiles.get(1).getName());
                                down3Name.setText(downloadFiles.get(2).getName());
                                break;
                            case 4:
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon1);
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon2);
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon3);
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.download).override(150, 150).into(downIcon4);
                                down1Name.setText(downloadFiles.get(0).getName());
                                down2Name.setText(downloadFiles.get(1).getName());
                                down3Name.setText(downloadFiles.get(2).getName());
                                down4Name.setText(downloadFiles.get(3).getName());
                                break;
                        }
                    }

                } else {
                    downCard.setVisibility(View.GONE);
                }
                /**
                 * 显示隐私文件信息
                 */
                if (list.get(7).getSize() > 0) {
                    // The privacy card uses the item at index 7 and counts privacy images and
                    // videos together; for example, two images plus one video fill three icons.
                    // Only icons are set here, no names.
                    privacyCard.setVisibility(View.VISIBLE);
                    privacySizeText.setText("" + list.get(7).getDescribe());
                    if (privacyImages.size() + privacyVideos.size() > 4) {
                        GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon1);
                        GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon2);
                        GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon3);
                        GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon4);
                    } else {
                        switch (privacyImages.size() + privacyVideos.size()) {
                            case 1:
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon1);
                                privacyIcon2.setVisibility(View.GONE);
                                privacyIcon3.setVisibility(View.GONE);
                                privacyMoreLayout.setVisibility(View.GONE);
                                break;
                            case 2:

                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon1);
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon2);
                                privacyIcon3.setVisibility(View.GONE);
                                privacyMoreLayout.setVisibility(View.GONE);
                                break;
                            case 3:
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon1);
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon2);
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon3);
                                privacyMoreLayout.setVisibility(View.GONE);
                                break;
                            case 4:
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon1);
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon2);
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon3);
                                GlideRequestFactory.with(ScanAnimalActivity.this).load(R.drawable.yinsiwenjian).override(150, 150).into(privacyIcon4);
                                break;
                        }
                    }

                } else {
                    privacyCard.setVisibility(View.GONE);
                }
                /**
                 * 显示垃圾信息
                 */
                junkSizeText.setText(sizeFormat.format(junkTotalSize + programCacheSize + unloadingResideSize) + "MB");
                // The four child rows get fixed labels here. The junk text set just before this
                // shows the sum of the junk total, program cache and unloading residue, so 4.5 +
                // 3.0 + 1.2 shows as "8.7MB".
                tempSizeText.setText(R.string.temp);
                cacheSizeText.setText(R.string.cache);
                logSizeText.setText(R.string.log);
                thumbSizeText.setText(R.string.thumbnail);

                circleLayout.setVisibility(View.GONE);
                /**
                 * 隐藏动画
                 */

                Animation hideAnimation = AnimationUtils.loadAnimation(ScanAnimalActivity.this, R.anim.hide_from_top);
                circleLayout.startAnimation(hideAnimation);


                // The results view and the clean button are shown only now, after every card has
                // its data.
                scrollView.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);
                // buildPieData must run first, because initPieChart hands pieSlices to the chart.
                buildPieData();
                initPieChart();
                Log.i(TAG, "doInUIThread: 执行" + describeThread());
                cancelAnimal();
                // Each group starts checked only when its size is above 0.
                boolean select1 = junkTotalSize > 0;
                boolean select2 = programCacheSize > 0;
                boolean select3 = unloadingResideSize > 0;
                GroupBean junkGroubBean = new GroupBean("Junk Size", junkTotalSize, "", select1);
                junkGroups.add(junkGroubBean);
                GroupBean cacheGroupBean = new GroupBean("Program Cache", programCacheSize, "", select2);
                junkGroups.add(cacheGroupBean);
                GroupBean residualGroupBean = new GroupBean("Unloading Reside", unloadingResideSize, "", select3);
                junkGroups.add(residualGroupBean);
                junkChildren.add(junkItems);
                junkChildren.add(junkItems);
                junkChildren.add(junkItems);
                junkAdapter = new JunkExpandableAdapter(ScanAnimalActivity.this, R.layout.item_group_exlist, R.layout.item_exlist, junkGroups, junkChildren);
                // Check box changes in the adapter are forwarded with the group position, 0 to 2,
                // in the order the groups were added above.
                junkAdapter.setOnSelectChangedListener(new JunkExpandableAdapter.OnSelectChangedListener() {
                    @Override
                    public void onSelectChanged(int groupPosition, boolean isChecked) {
                        updateSelectedSize(groupPosition, isChecked);
                    }
                });
                // Starts as the sum of all three sizes. Groups of size 0 start unchecked but add
                // nothing, so the total still matches the checked groups; for example, 4.5 + 3.0 +
                // 1.2 shows "(8.7MB)".
                selectedSize = programCacheSize + unloadingResideSize + junkTotalSize;
                clearButton.setText(getResources().getString(R.string.one_click) + "(" + sizeFormat.format(selectedSize) + "MB)");
                // Saves how many progress messages this run handled, cast down to an int.
                SharedPrefs.putInt(getApplicationContext(), "totalCount", (int) scannedCount);

            }
        });

    }

    /**
     * 显示大文件的详细信息
     *
     * @param num
     */
    private void showLargeFiles(int num) {
        // Fills the first num large-file rows. Callers pass 1 to 3, and never more than
        // largeFiles.size(), because rows exist only for indexes 0 to 2.
        TextView name = null;
        TextView size = null;
        ImageView image = null;
        // The switch picks row i's icon, name and size views, and the rest of the loop body writes
        // into them.
        for (int i = 0; i < num; i++) {
            switch (i) {
                case 0:
                    image = large1_iv;
                    name = large1_name;
                    size = large1_size;
                    break;
                case 1:
                    image = large2_iv;
                    name = large2_name;
                    size = large2_size;
                    break;
                case 2:
                    image = large3_iv;
                    name = large3_name;
                    size = large3_size;
                    break;
            }
            // The name and the preformatted size description come straight from the bean.
            name.setText(largeFiles.get(i).getName());
            size.setText(largeFiles.get(i).getSize_des());

            // The icon is chosen by path. Images and videos load the file itself as a thumbnail
            // and audio gets the music drawable. Otherwise FileUtils2.getFileType decides: 0 shows
            // the doc icon, 2 the archive icon, 1 the app icon, and any other value the undo icon.
            if (VideoFileUtils.isImage(largeFiles.get(i).getPath()) ||
                    VideoFileUtils.isVideoFile(largeFiles.get(i).getPath())) {
                // Thumbnails are requested at 30 dp converted to pixels, with the image drawable
                // shown until loading finishes.
                GlideRequestFactory.with(this).load(largeFiles.get(i).getPath()).placeholder(R.drawable.image).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else if (VideoFileUtils.isAudioFile(largeFiles.get(i).getPath())) {

                GlideRequestFactory.with(this).load(R.drawable.music).placeholder(R.drawable.music).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else if (VideoFileUtils.isAudioFile(largeFiles.get(i).getPath())) {

                GlideRequestFactory.with(this).load(R.drawable.music).placeholder(R.drawable.music).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else if (FileUtils2.getFileType(largeFiles.get(i).getPath()) == 0) {

                GlideRequestFactory.with(this).load(R.drawable.doc).placeholder(R.drawable.doc).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else if (FileUtils2.getFileType(largeFiles.get(i).getPath()) == 2) {

                GlideRequestFactory.with(this).load(R.drawable.yasuo).placeholder(R.drawable.yasuo).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else if (FileUtils2.getFileType(largeFiles.get(i).getPath()) == 2) {

                GlideRequestFactory.with(this).load(R.drawable.yasuo).placeholder(R.drawable.yasuo).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else if (FileUtils2.getFileType(largeFiles.get(i).getPath()) == 1) {

                GlideRequestFactory.with(this).load(R.drawable.app).placeholder(R.drawable.app).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else {

                GlideRequestFactory.with(this).load(R.drawable.undo).placeholder(R.drawable.undo).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            }


        }
    }

    /**
     * 显示图片的详细信息
     */
    private void showImages() {
        // Called from onPostExecute and again when deletions come back. An empty list hides the
        // card; otherwise the card shows the summed byte size of all images and up to four
        // thumbnails.
        if (imageList.size() > 0) {
            imageCard.setVisibility(View.VISIBLE);
            long imageTotalSize = 0;
            for (Image image : imageList) {
                imageTotalSize = imageTotalSize + FileSizeUtils.getFileSize(image.getImagePath());
            }
            imageSizeText.setText(FileSizeUtils.formatBytes(imageTotalSize));
            // With more than four images, the first four paths fill the thumbnails and the more
            // row stays visible. With one to four, the switch fills that many slots and, for one
            // to three, also hides the more row; two images, for example, hide the third thumbnail
            // and the more row.
            if (imageList.size() > 4) {
                GlideRequestFactory.with(this).load(imageList.get(0).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb1);
                GlideRequestFactory.with(this).load(imageList.get(1).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb2);
                GlideRequestFactory.with(this).load(imageList.get(2).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb3);
                GlideRequestFactory.with(this).load(imageList.get(3).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb4);
            } else {
                switch (imageList.size()) {
                    case 1:
                        GlideRequestFactory.with(this).load(imageList.get(0).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb1);
                        photoThumb2.setVisibility(View.GONE);
                        photoThumb3.setVisibility(View.GONE);
                        imageMoreLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        GlideRequestFactory.with(this).load(imageList.get(0).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb1);
                        GlideRequestFactory.with(this).load(imageList.get(1).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb2);
                        photoThumb3.setVisibility(View.GONE);
                        imageMoreLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        GlideRequestFactory.with(this).load(imageList.get(0).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb1);
                        GlideRequestFactory.with(this).load(imageList.get(1).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb2);
                        GlideRequestFactory.with(this).load(imageList.get(2).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb3);
                        imageMoreLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        GlideRequestFactory.with(this).load(imageList.get(0).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb1);
                        GlideRequestFactory.with(this).load(imageList.get(1).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb2);
                        GlideRequestFactory.with(this).load(imageList.get(2).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb3);
                        GlideRequestFactory.with(this).load(imageList.get(3).getImagePath()).placeholder(R.drawable.image).override(150, 150).into(photoThumb4);
                        break;
                }
            }
        } else {
            imageCard.setVisibility(View.GONE);
        }
    }

    /**
     * 显示视频的详细信息
     */
    private void showVideos() {
        // Follows the same rules as showImages: the card is hidden when the list is empty,
        // otherwise it sums file sizes from disk and loads up to four video thumbnails from their
        // paths, with the video drawable as placeholder.
        if (videoList.size() > 0) {
            videoCard.setVisibility(View.VISIBLE);
            long videoTotalSize = 0;
            for (Video video : videoList) {
                Log.i("hehehehe", "initVIdeo: " + FileSizeUtils.getFileSize(video.getPath()));
                videoTotalSize = videoTotalSize + FileSizeUtils.getFileSize(video.getPath());
            }
            videoSizeText.setText(FileSizeUtils.formatBytes(videoTotalSize));
            if (videoList.size() > 4) {
                GlideRequestFactory.with(this).load(videoList.get(0).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb1);
                GlideRequestFactory.with(this).load(videoList.get(1).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb2);
                GlideRequestFactory.with(this).load(videoList.get(2).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb3);
                GlideRequestFactory.with(this).load(videoList.get(3).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb4);
            } else {
                switch (videoList.size()) {
                    case 1:
                        GlideRequestFactory.with(this).load(videoList.get(0).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb1);
                        videoThumb2.setVisibility(View.GONE);
                        videoThumb3.setVisibility(View.GONE);
                        videoMoreLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        GlideRequestFactory.with(this).load(videoList.get(0).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb1);
                        GlideRequestFactory.with(this).load(videoList.get(1).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb2);
                        videoThumb3.setVisibility(View.GONE);
                        videoMoreLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        GlideRequestFactory.with(this).load(videoList.get(0).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb1);
                        GlideRequestFactory.with(this).load(videoList.get(1).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb2);
                        GlideRequestFactory.with(this).load(videoList.get(2).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb3);
                        videoMoreLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        GlideRequestFactory.with(this).load(videoList.get(0).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb1);
                        GlideRequestFactory.with(this).load(videoList.get(1).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb2);
                        GlideRequestFactory.with(this).load(videoList.get(2).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb3);
                        GlideRequestFactory.with(this).load(videoList.get(3).getPath()).placeholder(R.drawable.video).override(150, 150).into(videoThumb4);

                        break;
                }
            }
        } else {
            videoCard.setVisibility(View.GONE);
        }

    }

    /**
     * 显示文档的详细信息
     */
    private void showDocs() {
        // Follows the same rules for documents, but each slot shows the doc drawable plus the file
        // name that FileUtils2.getFileName takes from the path.
        if (docList.size() > 0) {
            docCard.setVisibility(View.VISIBLE);
            long docListTotalSizw = 0;
            for (FileBean fileBean : docList) {
                docListTotalSizw = docListTotalSizw + FileSizeUtils.getFileSize(fileBean.getPath());
            }
            docSizeText.setText(FileSizeUtils.formatBytes(docListTotalSizw));
            if (docList.size() > 4) {
                doc1Name.setText(FileUtils2.getFileName(docList.get(0).getPath()));
                doc2Name.setText(FileUtils2.getFileName(docList.get(1).getPath()));
                doc3Name.setText(FileUtils2.getFileName(docList.get(2).getPath()));
                doc4Name.setText(FileUtils2.getFileName(docList.get(3).getPath()));
                GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon1);
                GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon2);
                GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon3);
                GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon4);

            } else {
                switch (docList.size()) {
                    case 1:
                        GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon1);
                        docIcon2.setVisibility(View.GONE);
                        docIcon3.setVisibility(View.GONE);
                        docMoreLayout.setVisibility(View.GONE);
                        doc1Name.setText(FileUtils2.getFileName(docList.get(0).getPath()));
                        break;
                    case 2:
                        GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon1);
                        GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon2);
                        docIcon3.setVisibility(View.GONE);
                        docMoreLayout.setVisibility(View.GONE);
                        doc1Name.setText(FileUtils2.getFileName(docList.get(0).getPath()));
                        doc2Name.setText(FileUtils2.getFileName(docList.get(1).getPath()));
                        break;
                    case 3:
                        GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon1);
                        GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon2);
                        GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon3);

                        docMoreLayout.setVisibility(View.GONE);
                        doc1Name.setText(FileUtils2.getFileName(docList.get(0).getPath()));
                        doc2Name.setText(FileUtils2.getFileName(docList.get(1).getPath()));
                        doc3Name.setText(FileUtils2.getFileName(docList.get(2).getPath()));
                        break;
                    case 4:
                        GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon1);
                        GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon2);
                        GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon3);
                        GlideRequestFactory.with(this).load(R.drawable.doc).override(150, 150).into(docIcon4);
                        doc1Name.setText(FileUtils2.getFileName(docList.get(0).getPath()));
                        doc2Name.setText(FileUtils2.getFileName(docList.get(1).getPath()));
                        doc3Name.setText(FileUtils2.getFileName(docList.get(2).getPath()));
                        doc4Name.setText(FileUtils2.getFileName(docList.get(3).getPath()));

                        break;
                }
            }

        } else {
            docCard.setVisibility(View.GONE);
        }
    }

    /**
     * 显示APK的详细信息
     */
    private void showApks() {
        // Follows the same rules for APKs. Each icon comes from SystemUtils.loadApkIcon using the
        // PackageManager fetched in onCreate, with the app drawable as placeholder.
        if (apkList.size() > 0) {
            apkCard.setVisibility(View.VISIBLE);
            long apkTotalSize = 0;
            for (FileBean fileBean : apkList) {
                apkTotalSize = apkTotalSize + FileSizeUtils.getFileSize(fileBean.getPath());
            }
            apkSizeText.setText(FileSizeUtils.formatBytes(apkTotalSize));
            if (apkList.size() > 4) {
                GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(0).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon1);
                GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(1).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon2);
                GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(2).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon3);
                GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(3).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon4);

            } else {
                switch (apkList.size()) {
                    case 1:
                        GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(0).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon1);
                        apkIcon2.setVisibility(View.GONE);
                        apkIcon3.setVisibility(View.GONE);
                        apkMoreLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(0).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon1);
                        GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(1).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon2);
                        apkIcon3.setVisibility(View.GONE);
                        apkMoreLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(0).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon1);
                        GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(1).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon2);
                        GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(2).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon3);
                        apkMoreLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(0).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon1);
                        GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(1).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon2);
                        GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(2).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon3);
                        GlideRequestFactory.with(this).load(SystemUtils.loadApkIcon(packageManager, apkList.get(3).getPath())).override(150, 150).placeholder(R.drawable.app).into(apkIcon4);
                        break;
                }
            }

        } else {
            apkCard.setVisibility(View.GONE);
        }
    }

    /**
     * 显示压缩包的详细信息
     */
    private void showZips() {
        // Follows the same rules for archives, with a fixed archive drawable and the name taken
        // from each path.
        if (zipList.size() > 0) {
            zipCard.setVisibility(View.VISIBLE);
            long zipTotalSize = 0;
            for (FileBean fileBean : zipList) {
                zipTotalSize = zipTotalSize + FileSizeUtils.getFileSize(fileBean.getPath());
            }
            zipSizeText.setText(FileSizeUtils.formatBytes(zipTotalSize));
            if (zipList.size() > 4) {
                zip1Name.setText(FileUtils2.getFileName(zipList.get(0).getPath()));
                zip2Name.setText(FileUtils2.getFileName(zipList.get(1).getPath()));
                zip3Name.setText(FileUtils2.getFileName(zipList.get(2).getPath()));
                zip4Name.setText(FileUtils2.getFileName(zipList.get(3).getPath()));
                GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon1);
                GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon2);
                GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon3);
                GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon4);
            } else {
                switch (zipList.size()) {
                    case 1:
                        GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon1);
                        zipIcon2.setVisibility(View.GONE);
                        zipIcon3.setVisibility(View.GONE);
                        zipMoreLayout.setVisibility(View.GONE);
                        zip1Name.setText(FileUtils2.getFileName(zipList.get(0).getPath()));
                        break;
                    case 2:
                        GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon1);
                        GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon2);
                        zipIcon3.setVisibility(View.GONE);
                        zipMoreLayout.setVisibility(View.GONE);
                        zip1Name.setText(FileUtils2.getFileName(zipList.get(0).getPath()));
                        zip2Name.setText(FileUtils2.getFileName(zipList.get(1).getPath()));
                        break;
                    case 3:
                        GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon1);
                        GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon2);
                        GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon3);
                        zipMoreLayout.setVisibility(View.GONE);
                        zip1Name.setText(FileUtils2.getFileName(zipList.get(0).getPath()));
                        zip2Name.setText(FileUtils2.getFileName(zipList.get(1).getPath()));
                        zip3Name.setText(FileUtils2.getFileName(zipList.get(2).getPath()));
                        break;
                    case 4:
                        GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon1);
                        GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon2);
                        GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon3);
                        GlideRequestFactory.with(this).load(R.drawable.yasuo).override(150, 150).into(zipIcon4);
                        zip1Name.setText(FileUtils2.getFileName(zipList.get(0).getPath()));
                        zip2Name.setText(FileUtils2.getFileName(zipList.get(1).getPath()));
                        zip3Name.setText(FileUtils2.getFileName(zipList.get(2).getPath()));
                        zip4Name.setText(FileUtils2.getFileName(zipList.get(3).getPath()));
                        break;
                }
            }
        } else {
            zipCard.setVisibility(View.GONE);
        }
    }

    /**
     * 显示音乐的详细信息
     */
    private void showMusic() {
        // Follows the same rules for music, with a fixed music drawable and each track's name
        // taken from its Music bean.
        if (musicList.size() > 0) {
            musicCard.setVisibility(View.VISIBLE);
            long musicTotalSize = 0;
            for (Music music : musicList) {
                musicTotalSize = musicTotalSize + FileSizeUtils.getFileSize(music.getPath());
            }
            musicSizeText.setText(FileSizeUtils.formatBytes(musicTotalSize));

            if (musicList.size() > 4) {
                music1Name.setText(musicList.get(0).getName());
                music2Name.setText(musicList.get(1).getName());
                music3Name.setText(musicList.get(2).getName());
                music4Name.setText(musicList.get(3).getName());
                GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb1);
                GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb2);
                GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb3);
                GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb4);
            } else {
                switch (musicList.size()) {
                    case 1:
                        GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb1);
                        musicThumb2.setVisibility(View.GONE);
                        musicThumb3.setVisibility(View.GONE);
                        musicMoreLayout.setVisibility(View.GONE);
                        music1Name.setText(musicList.get(0).getName());
                        break;
                    case 2:
                        GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb1);
                        GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb2);
                        musicThumb3.setVisibility(View.GONE);
                        musicMoreLayout.setVisibility(View.GONE);
                        music1Name.setText(musicList.get(0).getName());
                        music2Name.setText(musicList.get(1).getName());
                        break;
                    case 3:
                        GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb1);
                        GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb2);
                        GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb3);
                        musicMoreLayout.setVisibility(View.GONE);
                        music1Name.setText(musicList.get(0).getName());
                        music2Name.setText(musicList.get(1).getName());
                        music3Name.setText(musicList.get(2).getName());
                        break;
                    case 4:
                        GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb1);
                        GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb2);
                        GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb3);
                        GlideRequestFactory.with(this).load(R.drawable.music).override(150, 150).into(musicThumb4);
                        music1Name.setText(musicList.get(0).getName());
                        music2Name.setText(musicList.get(1).getName());
                        music3Name.setText(musicList.get(2).getName());
                        music4Name.setText(musicList.get(3).getName());
                        break;
                }
            }
        } else {
            musicCard.setVisibility(View.GONE);
        }
    }

    /**
     * 显示最近文件的详细信息
     *
     * @param num
     */
    private void showRecentFiles(int num) {
        // Works like showLargeFiles for the recent rows, but each size is read from disk through
        // FileSizeUtils rather than from a stored description.
        TextView name = null;
        TextView size = null;
        ImageView image = null;
        for (int i = 0; i < num; i++) {
            switch (i) {
                case 0:
                    image = recently1_iv;
                    name = recently1_name;
                    size = recently1_size;
                    break;
                case 1:
                    image = recently2_iv;
                    name = recently2_name;
                    size = recently2_size;
                    break;
                case 2:
                    image = recently3_iv;
                    name = recently3_name;
                    size = recently3_size;
                    break;
            }
            name.setText(recentFiles.get(i).getFileName());
            size.setText(FileSizeUtils.formatBytes(FileSizeUtils.getFileSize(recentFiles.get(i).getFilePath())));


            // Uses the same icon choice as showLargeFiles, applied to the recent file's path.
            if (VideoFileUtils.isImage(recentFiles.get(i).getFilePath()) ||
                    VideoFileUtils.isVideoFile(recentFiles.get(i).getFilePath())) {
                GlideRequestFactory.with(this).load(recentFiles.get(i).getFilePath()).placeholder(R.drawable.image).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else if (VideoFileUtils.isAudioFile(recentFiles.get(i).getFilePath())) {

                GlideRequestFactory.with(this).load(R.drawable.music).placeholder(R.drawable.music).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else if (VideoFileUtils.isAudioFile(recentFiles.get(i).getFilePath())) {

                GlideRequestFactory.with(this).load(R.drawable.music).placeholder(R.drawable.music).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else if (FileUtils2.getFileType(recentFiles.get(i).getFilePath()) == 0) {

                GlideRequestFactory.with(this).load(R.drawable.doc).placeholder(R.drawable.doc).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else if (FileUtils2.getFileType(recentFiles.get(i).getFilePath()) == 2) {

                GlideRequestFactory.with(this).load(R.drawable.yasuo).placeholder(R.drawable.yasuo).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else if (FileUtils2.getFileType(recentFiles.get(i).getFilePath()) == 2) {

                GlideRequestFactory.with(this).load(R.drawable.yasuo).placeholder(R.drawable.yasuo).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            } else if (FileUtils2.getFileType(recentFiles.get(i).getFilePath()) == 1) {
                GlideRequestFactory.with(this).load(R.drawable.app).placeholder(R.drawable.app).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);

            } else {
                GlideRequestFactory.with(this).load(R.drawable.undo).placeholder(R.drawable.undo).override(SystemUtils.dip2px(this, 30), SystemUtils.dip2px(this, 30)).into(image);
            }
        }
    }

    /**
     * Wires the back, clean and card clicks. The six cards from images to archives open
     * ImageOrVideoActivity for a result with ItemTag 0 to 5, and the download card opens it with
     * ItemTag 6 without asking for one. The large and recent detail rows open AnalyzeFileActivity
     * with codes 2222 and 4444, and onActivityResult handles what comes back.
     */
    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearAllCache is called on every click, before the size check, and its success
                // and error callbacks do nothing.
                appAction.clearAllCache(getApplicationContext(), new StatusCallback<Void>() {
                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onError(String message) {
                    }
                });

                // Opens the cleaning screen only when some size is selected. The float
                // selectedSize travels as the "size" extra, and the ad calls follow the start of
                // that screen.
                if (selectedSize != 0) {
                    Firebase.getInstance(getApplicationContext()).logEvent("scan", "clean");
                    Intent cleanIntent = new Intent(ScanAnimalActivity.this, CleanActivityone.class);
                    cleanIntent.putExtra("size", selectedSize);
                    startActivity(cleanIntent);
                    AdController.preloadAd(7);

                    AdController.ensureAdLoaded();
                }
            }
        });

        imageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(getApplicationContext()).logEvent("scan", "image");
                Intent intent = new Intent(ScanAnimalActivity.this, ImageOrVideoActivity.class);
                intent.putExtra("ItemTag", 0);
                // The request code is passed here, but onActivityResult matches on resultCode. The
                // child screen must therefore return the same constant as its result code for this
                // list to be refreshed.
                startActivityForResult(intent, ImageOrVideoActivity.REQUEST_CODE_IMAGE);
            }
        });

        videoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(getApplicationContext()).logEvent("scan", "video");
                Intent intent = new Intent(ScanAnimalActivity.this, ImageOrVideoActivity.class);
                intent.putExtra("ItemTag", 1);
                startActivityForResult(intent, ImageOrVideoActivity.REQUEST_CODE_VIDEO);
            }
        });

        musicCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(getApplicationContext()).logEvent("scan", "music");
                Intent intent = new Intent(ScanAnimalActivity.this, ImageOrVideoActivity.class);
                intent.putExtra("ItemTag", 2);
                startActivityForResult(intent, ImageOrVideoActivity.REQUEST_CODE_AUDIO);

            }
        });

        apkCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(getApplicationContext()).logEvent("scan", "apk");
                Intent intent = new Intent(ScanAnimalActivity.this, ImageOrVideoActivity.class);
                intent.putExtra("ItemTag", 3);
                startActivityForResult(intent, ImageOrVideoActivity.REQUEST_CODE_APK);

            }
        });

        docCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(getApplicationContext()).logEvent("scan", "doc");
                Intent intent = new Intent(ScanAnimalActivity.this, ImageOrVideoActivity.class);
                intent.putExtra("ItemTag", 4);
                startActivityForResult(intent, ImageOrVideoActivity.REQUEST_CODE_DOCUMENT);
            }
        });

        zipCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Firebase.getInstance(getApplicationContext()).logEvent("scan", "zip");
                Intent intent = new Intent(ScanAnimalActivity.this, ImageOrVideoActivity.class);
                intent.putExtra("ItemTag", 5);
                startActivityForResult(intent, ImageOrVideoActivity.REQUEST_CODE_ZIP);
            }
        });
        downCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(getApplicationContext()).logEvent("scan", "down");
                Intent intent = new Intent(ScanAnimalActivity.this, ImageOrVideoActivity.class);
                intent.putExtra("ItemTag", 6);
                // Started without asking for a result, so deletions made in the download screen do
                // not update downloadFiles here.
                startActivity(intent);
            }
        });
        privacyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(getApplicationContext()).logEvent("scan", "隐私文件");
                // Privacy files open a separate screen with no extras and no result.
                Intent intent = new Intent(ScanAnimalActivity.this, PrivacyFolderActivity.class);
                startActivity(intent);
            }
        });

        detail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(getApplicationContext()).logEvent("scan", "largeFile");
                Intent intent = new Intent(ScanAnimalActivity.this, AnalyzeFileActivity.class);
                Bundle bundle = new Bundle();
                // The whole largeDetails list is sent as one Serializable extra. ArrayList is
                // serializable, so each AnalyzeDetailBean has to be serializable too for this to
                // work.
                bundle.putSerializable("AnalyzeFile", largeDetails);
                intent.putExtras(bundle);
                // Request code 2222 sends the returned deletions to the large-file branch of
                // onActivityResult.
                startActivityForResult(intent, 2222);
            }
        });
        recently_detail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(getApplicationContext()).logEvent("scan", "recentlyFile");
                try {
                    Intent intent = new Intent(ScanAnimalActivity.this, AnalyzeFileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AnalyzeFile", recentDetails);

                    intent.putExtras(bundle);
                    // Request code 4444 sends the returned deletions to the recent-file branch of
                    // onActivityResult.
                    startActivityForResult(intent, 4444);
                } catch (Exception e) {

                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode. Each category constant comes with a "DELETE_" list of removed
        // paths for that category, while 888 comes with "delete_list" for whichever detail screen
        // requestCode names.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImageOrVideoActivity.REQUEST_CODE_AUDIO) {
            if (data != null) {
                //更新music数据
                ArrayList<String> deleteList = data.getStringArrayListExtra("DELETE_MUSIC");
                // After a removal, i is set to -1 so the loop restarts at 0. For example, with [a,
                // b, c] and b deleted, b is removed at index 1 and the scan starts over on [a, c].
                // Because of the null check inside the loop, a missing extra removes nothing.
                for (int i = 0; i < musicList.size(); i++) {
                    if (deleteList != null && deleteList.contains(musicList.get(i).getPath())) {
                        musicList.remove(i);
                        i = -1;

                    }
                }
                // Redraws the card from the pruned list, and showMusic hides the card if every
                // track was deleted.
                showMusic();
            }
        } else if (resultCode == ImageOrVideoActivity.REQUEST_CODE_IMAGE) {
            if (data != null) {
                //更新image数据
                ArrayList<String> deleteList = data.getStringArrayListExtra("DELETE_IMAGE");
                for (int i = 0; i < imageList.size(); i++) {
                    if (deleteList != null && deleteList.contains(imageList.get(i).getImagePath())) {
                        imageList.remove(i);
                        i = -1;
                    }
                }
                showImages();
            }
        } else if (resultCode == ImageOrVideoActivity.REQUEST_CODE_VIDEO) {
            if (data != null) {
                //更新video数据
                ArrayList<String> deleteList = data.getStringArrayListExtra("DELETE_VIDEO");
                for (int i = 0; i < videoList.size(); i++) {
                    if (deleteList != null && deleteList.contains(videoList.get(i).getPath())) {
                        videoList.remove(i);
                        i = -1;
                    }
                }
                showVideos();
            }
        } else if (resultCode == ImageOrVideoActivity.REQUEST_CODE_APK) {
            if (data != null) {
                //更新apk数据
                ArrayList<String> deleteList = data.getStringArrayListExtra("DELETE_APK");

                for (int i = 0; i < apkList.size(); i++) {
                    if (deleteList != null && deleteList.contains(apkList.get(i).getPath())) {
                        apkList.remove(i);
                        i = -1;
                    }
                }
                showApks();
            }
        } else if (resultCode == ImageOrVideoActivity.REQUEST_CODE_DOCUMENT) {
            if (data != null) {
                //更新doc数据
                ArrayList<String> deleteList = data.getStringArrayListExtra("DELETE_DOC");

                for (int i = 0; i < docList.size(); i++) {
                    if (deleteList != null && deleteList.contains(docList.get(i).getPath())) {
                        docList.remove(i);
                        i = -1;
                    }
                }
                showDocs();
            }
        } else if (resultCode == ImageOrVideoActivity.REQUEST_CODE_ZIP) {
            if (data != null) {
                //更新zip数据
                ArrayList<String> deleteList = data.getStringArrayListExtra("DELETE_ZIP");

                for (int i = 0; i < zipList.size(); i++) {
                    if (deleteList != null && deleteList.contains(zipList.get(i).getPath())) {
                        zipList.remove(i);
                        i = -1;
                    }
                }
                showZips();
            }
        } else if (resultCode == 888) {
            if (requestCode == 4444 && data != null) {
                //更新recentFile
                List<String> deleteList = data.getStringArrayListExtra("delete_list");
                if (deleteList != null && deleteList.size() > 0) {

                    // Here i-- keeps the index in place so the element that shifted into it is
                    // checked next. For example, deleting b and c from [a, b, c, d] removes b at
                    // index 1, then checks c at index 1, removes it, then checks d.
                    for (int i = 0; i < recentFiles.size(); i++) {
                        if (deleteList.contains(recentFiles.get(i).getFilePath())) {
                            recentFiles.remove(i);
                            i--;
                        }
                    }

                    // recentDetails is pruned by the same paths, so the next detail screen opens
                    // without the deleted files.
                    for (int i = 0; i < recentDetails.size(); i++) {
                        if (deleteList.contains(recentDetails.get(i).getPath())) {
                            recentDetails.remove(i);
                            i--;
                        }
                    }
                    // Row visibility is recomputed the same way as in onPostExecute, filling up to
                    // three rows.
                    if (recentFiles.size() >= 3) {
                        recently1_layout.setVisibility(View.VISIBLE);
                        recently2_layout.setVisibility(View.VISIBLE);
                        recently3_layout.setVisibility(View.VISIBLE);
                        showRecentFiles(3);
                    } else if (recentFiles.size() == 2) {
                        recently1_layout.setVisibility(View.VISIBLE);
                        recently2_layout.setVisibility(View.VISIBLE);
                        recently3_layout.setVisibility(View.GONE);

                        showRecentFiles(2);
                    } else if (recentFiles.size() == 1) {
                        recently1_layout.setVisibility(View.VISIBLE);
                        recently2_layout.setVisibility(View.GONE);
                        recently3_layout.setVisibility(View.GONE);
                        showRecentFiles(1);
                    }

                }
            }
            if (requestCode == 2222 && data != null) {
                //更新largefile
                List<String> deleteList = data.getStringArrayListExtra("delete_list");

                if (deleteList != null && deleteList.size() > 0) {

                    // Same pruning as for the recent files, this time for largeFiles and then
                    // largeDetails, with i-- rechecking the shifted index.
                    for (int i = 0; i < largeFiles.size(); i++) {
                        if (deleteList.contains(largeFiles.get(i).getPath())) {
                            largeFiles.remove(i);
                            i--;
                        }
                    }

                    for (int i = 0; i < largeDetails.size(); i++) {
                        if (deleteList.contains(largeDetails.get(i).getPath())) {
                            largeDetails.remove(i);
                            i--;
                        }
                    }
                    if (largeFiles.size() >= 3) {
                        large1_layout.setVisibility(View.VISIBLE);
                        large2_layout.setVisibility(View.VISIBLE);
                        large3_layout.setVisibility(View.VISIBLE);
                        showLargeFiles(3);
                    } else if (largeFiles.size() == 2) {
                        large1_layout.setVisibility(View.VISIBLE);
                        large2_layout.setVisibility(View.VISIBLE);
                        large3_layout.setVisibility(View.GONE);
                        showLargeFiles(2);
                    } else if (largeFiles.size() == 1) {
                        large1_layout.setVisibility(View.VISIBLE);
                        large2_layout.setVisibility(View.GONE);
                        large3_layout.setVisibility(View.GONE);
                        showLargeFiles(1);
                    }
                }
            }
        }

    }

    /**
     * Spins the given view one full turn every 500 ms until cancelled. A null interpolator gives
     * the animator linear timing, so the speed stays even, and RESTART jumps back to 0 degrees at
     * the start of each turn.
     */
    public void startAnimal(View view) {
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", new float[]{0.0f, 360.0f});
        rotateAnimator.setDuration(500);
        rotateAnimator.setInterpolator(null);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.start();
    }

    /**
     * Stops the spinner. It needs startAnimal to have created rotateAnimator, which initData does
     * before the scan starts.
     */
    public void cancelAnimal() {
        rotateAnimator.cancel();
    }

    /**
     * Turns pieItems into slices sized relative to their own total, then appends a grey free-space
     * slice sized so that the used slices make up usedPercent of the circle.
     */
    private void buildPieData() {
        float totalCapacitySpace = 0;
        for (int i = 0; i < pieItems.size(); i++) {
            totalCapacitySpace = totalCapacitySpace + pieItems.get(i).getSize();
        }
        // Capacity implied by the used share, total / (usedPercent / 100). With items summing to
        // 30 and usedPercent 60, 60 / 100 gives 0.6 and 30 / 0.6 gives 50.0. usedPercent must be
        // above 0, because a divisor of 0 makes BigDecimal.divide throw ArithmeticException.
        double usedCapacitySpace = roundDivide(totalCapacitySpace, roundDivide(usedPercent, 100, 2), 2);
        // Free space as a fraction of the used total: (50 - 30) / 30 rounds to 0.67. The used
        // slices sum to 1, so the circle splits 1 : 0.67, which is about 60% used and 40% free.
        float freeCapacitySpace = (float) roundDivide(usedCapacitySpace - totalCapacitySpace, totalCapacitySpace, 2);
        for (int j = 0; j < pieItems.size(); j++) {
            Log.i("PieChartData", "setPieChartData: " + pieItems.get(j).getSize() / totalCapacitySpace);
            float sliceValue = (float) (pieItems.get(j).getSize() / totalCapacitySpace);
            // Zero-size items make no slice, so empty categories leave no gap in the ring.
            if (sliceValue != 0) {
                int color = pieItems.get(j).getColor();
                SliceValue pieSliceValue = new SliceValue(sliceValue, color);
                pieSlices.add(pieSliceValue);
            }
        }
        SliceValue pieSliceValue1 = new SliceValue(freeCapacitySpace, getResources().getColor(R.color.color_e9e9e9));
        pieSlices.add(pieSliceValue1);
    }

    /**
     * Draws pieSlices as a donut with a white centre circle at 0.7 scale showing usedPercent in
     * large type. Labels, value selection and rotation are turned off. It must run after
     * buildPieData.
     */
    private void initPieChart() {
        pieData = new PieChartData();
        pieData.setHasLabels(false);
        pieData.setHasLabelsOnlyForSelected(false);
        pieData.setHasLabelsOutside(false);
        pieData.setHasCenterCircle(true);
        pieData.setValues(pieSlices);
        pieData.setCenterCircleColor(Color.WHITE);
        pieData.setCenterCircleScale((float) 0.7);
        pieData.setCenterText1(usedPercent + "%");
        pieData.setCenterText1Color(getResources().getColor(R.color.color_3ec1f2));
        pieData.setCenterText1FontSize(30);
        pieChart.setPieChartData(pieData);
        pieChart.setValueSelectionEnabled(false);
        pieChart.setAlpha(0.9f);
        pieChart.setChartRotationEnabled(false);
        pieChart.setCircleFillRatio(1.00f);

    }

    /**
     * Returns one of two labels depending on whether the calling thread's Looper is the main
     * Looper. It is used only in log output.
     */
    public String describeThread() {
        return "当前线程状态：" + ((Looper.myLooper() == Looper.getMainLooper()) ? "主线程" : "子线程");
    }


    /**
     * Clears queued handler messages, including the self-reposting message 3, and ends the bus
     * subscription, so that neither reaches the views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }


    /**
     * Adds or subtracts the size of the toggled group (0 junk total, 1 program cache, 2 unloading
     * residue), clamps the result at 0, then refreshes the button text and colour: the scan colour
     * above 0, grey at 0. For example, with 8.7 selected, unchecking group 1 with size 3.0 gives
     * 5.7 and the button shows "(5.7MB)".
     */
    public void updateSelectedSize(int groupPosition, boolean isChecked) {
        switch (groupPosition) {
            case 0:
                if (isChecked) {
                    //选中
                    selectedSize = selectedSize + junkTotalSize;
                    clearButton.setText(getResources().getString(R.string.one_click) + "(" + sizeFormat.format(selectedSize) + "MB)");
                    if (selectedSize > 0) {
                        clearButton.setBackgroundColor(getResources().getColor(R.color.scan_bg));
                    } else {
                        clearButton.setBackgroundColor(getResources().getColor(R.color.color_747474));
                    }


                } else {
                    //不选中
                    selectedSize = selectedSize - junkTotalSize;
                    // Keeps the total from going below 0 when the subtractions come to more than
                    // was added.
                    if (selectedSize < 0) {
                        selectedSize = 0;
                    }
                    clearButton.setText(getResources().getString(R.string.one_click) + "(" + sizeFormat.format(selectedSize) + "MB)");
                    if (selectedSize > 0) {
                        clearButton.setBackgroundColor(getResources().getColor(R.color.scan_bg));
                    } else {
                        clearButton.setBackgroundColor(getResources().getColor(R.color.color_747474));
                    }


                }
                break;
            // Group 1 is the program cache and follows the same add, clamp and recolour steps as
            // group 0.
            case 1:
                if (isChecked) {
                    //选中
                    selectedSize = selectedSize + programCacheSize;
                    clearButton.setText(getResources().getString(R.string.one_click) + "(" + sizeFormat.format(selectedSize) + "MB)");
                    if (selectedSize > 0) {
                        clearButton.setBackgroundColor(getResources().getColor(R.color.scan_bg));
                    } else {
                        clearButton.setBackgroundColor(getResources().getColor(R.color.color_747474));
                    }

                } else {
                    //不选中
                    selectedSize = selectedSize - programCacheSize;
                    if (selectedSize < 0) {
                        selectedSize = 0;
                    }
                    clearButton.setText(getResources().getString(R.string.one_click) + "(" + sizeFormat.format(selectedSize) + "MB)");
                    if (selectedSize > 0) {
                        clearButton.setBackgroundColor(getResources().getColor(R.color.scan_bg));
                    } else {
                        clearButton.setBackgroundColor(getResources().getColor(R.color.color_747474));
                    }
                }
                break;

            // Group 2 is the unloading residue and follows the same steps, using
            // unloadingResideSize.
            case 2:
                if (isChecked) {
                    //选中
                    selectedSize = selectedSize + unloadingResideSize;
                    clearButton.setText(getResources().getString(R.string.one_click) + "(" + sizeFormat.format(selectedSize) + "MB)");
                    if (selectedSize > 0) {
                        clearButton.setBackgroundColor(getResources().getColor(R.color.scan_bg));
                    } else {
                        clearButton.setBackgroundColor(getResources().getColor(R.color.color_747474));
                    }

                } else {
                    //不选中

                    selectedSize = selectedSize - unloadingResideSize;
                    if (selectedSize < 0) {
                        selectedSize = 0;
                    }
                    clearButton.setText(getResources().getString(R.string.one_click) + "(" + sizeFormat.format(selectedSize) + "MB)");
                    if (selectedSize > 0) {
                        clearButton.setBackgroundColor(getResources().getColor(R.color.scan_bg));
                    } else {
                        clearButton.setBackgroundColor(getResources().getColor(R.color.color_747474));
                    }

                }
                break;
        }
    }

    /**
     * double类型的除法计算，提供比较精度的小数位数的四舍五入
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @param scale    小数点位数。
     * @return 会将计算结果四舍五入到指定的小数位数
     * @throws IllegalArgumentException 小数的位数不是正整数时，抛出此异常
     */
    public static double roundDivide(double dividend, double divisor, int scale) {
        // A negative scale is rejected before any division takes place.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Going through Double.toString builds the BigDecimal from the short decimal text, so 0.6
        // becomes exactly 0.6 rather than the long binary expansion that new BigDecimal(0.6) would
        // give.
        BigDecimal dividendBigDecimal = new BigDecimal(Double.toString(dividend));
        BigDecimal divisorBigDecimal = new BigDecimal(Double.toString(divisor));
        // Divides to scale places with half-up rounding, so 2 / 3 at scale 2 gives 0.67 and 1 / 8
        // at scale 2 gives 0.13. A zero divisor throws ArithmeticException.
        return dividendBigDecimal.divide(divisorBigDecimal, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 加载最近七天的文件信息，并按时间分组插入标题项
     */
    public List<FileInfo> loadFileInfos() {
        // All six repository calls below append into this one list, which is then sorted and given
        // date headers.
        List<FileInfo> list = new ArrayList<FileInfo>();
        // Timestamp for the date seven days back, given to each repository call below.
        long t = DateUtils.parseDateTime(DateUtils.getDateAfterDays(-7));

        // Each call reports files through the same callback pattern as the other scans: store the
        // name, then post message 2 for the name and message 1 for progress.
        FileRepository.getInstance(ScanAnimalActivity.this).addRecentImages(list, t, new ObjectCallback() {
            @Override
            public void onObject(Object param) {
                fileName = (String) param;
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(1);

            }
        });
        FileRepository.getInstance(ScanAnimalActivity.this).addRecentVideos(list, t, new ObjectCallback() {
            @Override
            public void onObject(Object param) {
                fileName = (String) param;
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(1);

            }
        });
        FileRepository.getInstance(ScanAnimalActivity.this).addRecentMusic(list, t, new ObjectCallback() {
            @Override
            public void onObject(Object param) {
                fileName = (String) param;
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(1);

            }
        });

        // The three addRecentFiles calls differ only in the type argument, which is 0, 2 and 1 in
        // turn.
        FileRepository.getInstance(ScanAnimalActivity.this).addRecentFiles(list, t, 0, new ObjectCallback() {
            @Override
            public void onObject(Object param) {
                fileName = (String) param;
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(1);

            }
        });
        FileRepository.getInstance(ScanAnimalActivity.this).addRecentFiles(list, t, 2, new ObjectCallback() {
            @Override
            public void onObject(Object param) {
                fileName = (String) param;
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(1);

            }
        });
        FileRepository.getInstance(ScanAnimalActivity.this).addRecentFiles(list, t, 1, new ObjectCallback() {
            @Override
            public void onObject(Object param) {
                fileName = (String) param;
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(1);

            }
        });
        Log.i(TAG, "doInIOThread: " + list.size());
        // The header pass below compares only neighbours, so it inserts one header for each run of
        // equal time descriptions in this sorted order.
        FileUtils.sortFileInfosByTime(list);

        for (FileInfo fileInfo : list) {
            Log.i(TAG, "doIn: " + fileInfo.toString());
        }

        // A non-empty list gets a header row first, with tag 0, file type -100 and the first
        // entry's time description. An empty list stays empty.
        if (list.size() > 0) {
            FileInfo headerInfo = new FileInfo();
            headerInfo.setTag(0);
            headerInfo.setFileType(-100);
            headerInfo.setTimeDescribe(list.get(0).getTimeDescribe());
            list.add(0, headerInfo);
        }
        // Walks neighbouring pairs and inserts a header wherever the time description changes,
        // then moves i past the new header. For example, [H(Today), A(Today), B(Yesterday)] gets a
        // header at index 2 when i is 1; i becomes 2, the loop raises it to 3, and the walk ends
        // with [H, A, H(Yesterday), B].
        for (int i = 0; i < list.size() - 1; i++) {
            if (!list.get(i).getTimeDescribe().equals(list.get(i + 1).getTimeDescribe())) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setTag(0);
                fileInfo.setFileType(-100);
                fileInfo.setTimeDescribe(list.get(i + 1).getTimeDescribe());
                list.add(i + 1, fileInfo);
                i = i + 1;
            }
        }
        return list;
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that built the
     * activity, and scan callbacks post to it instead of touching views. Message 1 counts
     * progress, 2 shows the current file name, and 3 advances the percentage on a timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Example: with totalCount 200, the 50th message gives 50 / 200 * 100 = 25.0,
                // shown as "25.0%". Once the count passes totalCount the result goes above 100 and
                // the text is left unchanged.
                scannedCount++;
                progressPercent = scannedCount / totalCount * 100;
                Log.i("jindu", "handleMessage: " + progressPercent + "  " + scannedCount + " " + totalCount);
                if (progressPercent <= 100) {
                    scanStatusText.setText(getResources().getString(R.string.Scan_mobile_phone_security) + " " + sizeFormat.format(progressPercent) + "%");
                }


            } else if (msg.what == 2) {
                // File names are throttled. The text changes only when more than 100 ms have
                // passed since the last change and fileName is non-empty; with the last change at
                // 1000 ms, a message at 1050 ms is dropped and one at 1101 ms is shown.
                currentTimeMs = System.currentTimeMillis();

                if (currentTimeMs == 0) {
                    scanFileNameText.setText(fileName);
                    lastUpdateTimeMs = currentTimeMs;
                } else if (currentTimeMs - lastUpdateTimeMs > 100 && fileName != null && fileName.length() != 0) {
                    System.out.println("fileName = " + fileName);
                    scanFileNameText.setText(fileName);
                    lastUpdateTimeMs = currentTimeMs;
                }
            } else if (msg.what == 3) {

                // Message 3 steps every 300 ms for as long as progressTicks is below junkTimeMs /
                // 300, adding 300 / junkTimeMs points each step. With junkTimeMs at 10000 that is
                // 34 steps of 0.03 points, and the text is updated only while the result is below
                // 100.
                if (progressTicks < (junkTimeMs / 300)) {
                    progressPercent = (float) (progressPercent + (float) (1 / (float) ((float) junkTimeMs / 300f)));
                    Log.i("jindu", "handleMessage: --->" + (float) (10 / (float) ((junkTimeMs / 300))));
                    if (progressPercent < 100) {
                        scanStatusText.setText(getResources().getString(R.string.Scan_mobile_phone_security) + " " + sizeFormat.format(progressPercent) + "%");
                    }
                    progressTicks++;
                    // Reposting itself keeps the timer running until the step limit is reached,
                    // which is why onDestroy removes pending messages.
                    handler.sendEmptyMessageDelayed(3, 300);


                }


            }
        }
    };
}

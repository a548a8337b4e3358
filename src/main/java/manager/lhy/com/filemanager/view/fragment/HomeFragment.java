/*
 * Drives the home screen: a storage gauge, a four-column grid of category tiles with change
 * badges, buttons that launch other activities, and a native ad slot. Tile counts come from the
 * host activity's monitorService and from EventBus events. Badge deltas live in the counts array
 * and in SharedPrefs, next to the last seen total of each category, so a badge shows the net
 * change since that category was last opened. One Handler runs the work by message code: 1 builds
 * the grid and registers MediaStore observers, 2 re-reads free space, and 3 to 6 recount
 * categories after an observer fires. onDestroy and onDetach release the subscription, the
 * observers and any pending messages.
 */
package manager.lhy.com.filemanager.view.fragment;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.facebook.FacebookSdk;

import io.reactivex.functions.Consumer;
import app.ui.adapter.PermissionUtils;
import app.ui.adapter.AdController;
import app.ui.adapter.BaseLazyFragment;
import app.ui.adapter.DaggerHomeComponent;
import app.ui.adapter.SdSizeModule;
import app.ui.adapter.StatusCallback;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.AppSettings;
import app.ui.adapter.SystemUtils;
import app.common.FileRepository;
import app.ui.adapter.SharedPrefs;
import app.ui.adapter.EventBus;
import app.ui.adapter.HomeAdapter;
import app.ui.adapter.RecyclerItemTouchListener;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import app.ui.adapter.AdConfig;
import app.ui.adapter.AdItem;
import app.ui.adapter.TaskRunner;
import app.ui.adapter.BackgroundTask;
import app.ui.adapter.AdCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.AppLockBean;
import manager.lhy.com.filemanager.model.bean.FileBean;
import manager.lhy.com.filemanager.model.bean.ItemBean;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.model.bean.SdSizeBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.activity.AppActivity;
import manager.lhy.com.filemanager.view.activity.AppLockActivity;
import manager.lhy.com.filemanager.view.activity.BoostActivity;
import manager.lhy.com.filemanager.view.activity.BoostAnimActivity;
import manager.lhy.com.filemanager.view.activity.CpuCoolActivity;
import manager.lhy.com.filemanager.view.activity.DrawPwdActivity;
import manager.lhy.com.filemanager.view.activity.ImageOrVideoActivity;
import manager.lhy.com.filemanager.view.activity.ImageProcessing;
import manager.lhy.com.filemanager.view.activity.JunkCleanActivity;
import manager.lhy.com.filemanager.view.activity.LocalStorageActivity;
import manager.lhy.com.filemanager.view.activity.MainActivity;
import manager.lhy.com.filemanager.view.activity.NewFullScanActivity;
import manager.lhy.com.filemanager.view.activity.PrivacyFolderActivity;
import manager.lhy.com.filemanager.view.activity.RecyclebinActivity;
import manager.lhy.com.filemanager.view.activity.ScanAnimalActivity;
import manager.lhy.com.filemanager.view.activity.TimeLineActivity;
import manager.lhy.com.filemanager.view.customview.CircleProgress;

import rx.schedulers.Schedulers;

public class HomeFragment extends BaseLazyFragment {

    private CircleProgress circleProgress;
    private TextView sdSizeText;
    private RecyclerView recyclerView;
    private android.widget.RelativeLayout compressButton;
    private RelativeLayout appLockButton;
    private RelativeLayout cpuCoolerButton;
    private Button analyzeButton;
    /**
     * Replaced by each message 1 and by the NewFile event. Every other handler calls
     * notifyDataSetChanged on it directly, so they rely on a grid having been built first.
     */
    private HomeAdapter adapter;

    /**
     * Filled by injectDependencies, then replaced by the object the storage callback returns.
     * Message 2 writes new sizes into whichever object is current, so it must be non-null before
     * that message runs.
     */
    @Inject public SdSizeBean sdSizeBean;
    /**
     * Created in initViews and used once, in initData, to load the storage size. This is why
     * initViews must run before initData.
     */
    private FileOperationService appAction;
    private Subscription subscription;
    /**
     * Category tiles in grid-position order, refilled from monitorService by message 1. The ITEM_
     * constants, the counts indexes and the DeleteFile mapping all assume this order. Background
     * recount tasks lock on this list while they update counts.
     */
    private List<ItemBean> items = new ArrayList<>();
    /**
     * Badge deltas indexed by grid position, with 11 entries built in initViews. Indexes 0, 2, 4,
     * 5, 6 and 7 are loaded from and saved to SharedPrefs keys ending in _change. Indexes 1, 3 and
     * 8 are only cleared in memory. Indexes 9 and 10 change only when a NewFile event replaces the
     * whole array.
     */
    private int[] counts;
    /**
     * External storage root, set in initData. Message 2 builds its StatFs from it, so it must be
     * set before that message runs.
     */
    private String path;
    private ContentResolver mContentResolver;
    /**
     * Each observer is registered by message 1 and unregistered in onDestroy. Keeping the
     * reference lets a later message 1 unregister the old observer before it registers a new one.
     */
    private VideoObserver videoObserver;
    private ImageObserver imageObserver;
    private AudioObserver audioObserver;
    private FilesObserver filesObserver;
    /**
     * Sum of every tile count plus the service's own count, rebuilt by message 1. The analyze
     * button sends it to the scan screen when SharedPrefs holds no non-zero totalCount.
     */
    private int totalCount;
    /**
     * Sum of all tile counts except position 3. Zero is taken to mean the service has not counted
     * yet, so message 1 tries again after a second.
     */
    private int total;
    /**
     * Share of storage in use, in percent, truncated by the int cast. It drives the gauge, the
     * switch to red at 70 percent, and the size extra sent to the scan screen.
     */
    private int usedPercent;
    /**
     * The host cast to MainActivity. Message 1 reads monitorService from it, so this fragment only
     * works inside that activity.
     */
    private MainActivity activity;
    /**
     * Never reassigned in this class, so both bus events posted from here carry true for this
     * flag.
     */
    private boolean pendingLock = true; //默认进去需要验证
    /**
     * Set to false by the privacy tile and to true by the lock button before it is stored in
     * AppSettings and put into the bus event. The stored value therefore shows which of the two
     * entry points ran last.
     */
    private boolean privacyLocked = true; //默认进入隐私文件夹需要验证
    private FrameLayout nativeLayout;
    private LinearLayout openLayout;
    private ImageView openArrow;
    private LinearLayout bottomLayout;
    private View bottomView;
    private LinearLayout topBgLayout;
    @BindView(R.id.antivirus_layout)LinearLayout antivirus;
    @BindView(R.id.cpu_layout)LinearLayout cpu;
    @BindView(R.id.boost_layout)LinearLayout boost;
    @BindView(R.id.cleaner_layout)LinearLayout cleanerLayout;
    /**
     * True while the bottom panel sits at translationY 0. Each tap on openLayout flips it and
     * animates the panel to match.
     */
    private boolean bottomExpanded = true;

    // Grid item positions
    private final int ITEM_LOCAL_FILE = 1;
    /**
     * These values are adapter positions and also indexes into items and counts, so the switch in
     * the grid listener, the badge array and the service's item order must all agree.
     */
    private final int ITEM_TIMELINE = 3;
    private final int ITEM_IMAGE = 4;
    private final int ITEM_VIDEO = 7;
    private final int ITEM_MUSIC = 0;
    private final int ITEM_APP = 2;
    private final int ITEM_DOC = 5;
    private final int ITEM_ZIP = 6;
    private final int ITEM_DOWNLOAD = 8;
    private final int ITEM_PRIVACY = 9;
    private final int ITEM_RECYCLE = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        activity = (MainActivity) getActivity();
        // The order of setup matters. ButterKnife must bind before setClickListeners uses the four
        // bound layouts. initViews must find the views and create appAction before initData uses
        // them. Injection must supply sdSizeBean before a storage refresh writes into it.
        ButterKnife.bind(this, view);
        initViews(view);
        injectDependencies();
        initData();
        setClickListeners();
        // A second message 1 after 300 ms follows the immediate one sent by initData. If the
        // service has no items yet, message 1 keeps retrying every second on its own.
        handler.sendEmptyMessageDelayed(1, 300);
        return view;
    }

    /**
     * Left empty. All loading starts in onCreateView instead of this lazy hook.
     */
    @Override
    public void lazyLoad() {

    }

    private void injectDependencies() {
        DaggerHomeComponent.builder()
                .sdSizeModule(new SdSizeModule())
                .build()
                .injectHomeFragment(this);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the page becomes visible. It makes sure an ad is loaded, then asks for
        // native ad slot 0 in nativeLayout. The callback adds nothing to the default failure
        // handling.
        if (isVisibleToUser) {
            AdController.ensureAdLoaded();
            if (!AdConfig.getInstance(getActivity()).isEnabled()) {
            }
            AdController.showNativeAd(0, nativeLayout, "首页", new AdCallback() {
                @Override public void onAdFailed(AdItem item, int errorCode, String message) {
                    super.onAdFailed(item, errorCode, message);
                }
            }, 180);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the ad container again and repeats the native ad request from setUserVisibleHint,
        // so the slot is asked to fill each time the fragment resumes.
        nativeLayout.setVisibility(View.VISIBLE);
        AdController.ensureAdLoaded();
        if (!AdConfig.getInstance(getActivity()).isEnabled()) {
        }
        AdController.showNativeAd(0, nativeLayout, "首页", new AdCallback() {
            @Override public void onAdFailed(AdItem item, int errorCode, String message) {
                super.onAdFailed(item, errorCode, message);
            }
        }, 180);
    }

    private void initViews(View view) {
        circleProgress = view.findViewById(R.id.circleprogress);
        sdSizeText = view.findViewById(R.id.sdsizetv);
        recyclerView = view.findViewById(R.id.recycleview);
        analyzeButton = view.findViewById(R.id.analyze_btn);
        compressButton = view.findViewById(R.id.compress_btn);
        cpuCoolerButton = view.findViewById(R.id.cpucooler_btn);
        appLockButton = view.findViewById(R.id.applock);
        nativeLayout = view.findViewById(R.id.native_layout);

        appAction = new AppActionImpl(getActivity());

        openLayout = view.findViewById(R.id.open);
        openArrow = view.findViewById(R.id.iv_open);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        bottomView = view.findViewById(R.id.bottom_view);
        topBgLayout = view.findViewById(R.id.main_top_bg);

        // Stops the grid from taking part in nested scrolling, so scroll gestures are handled by
        // the layout around it.
        recyclerView.setNestedScrollingEnabled(false);
        mContentResolver = getActivity().getContentResolver();

        // Seeds the badges from saved deltas, by position: 0 music, 2 apps, 4 images, 5 docs, 6
        // zip, 7 video. The other five start at zero. For example, a saved image_change of 3 puts
        // 3 into counts[4] before any count has been loaded.
        counts = new int[]{SharedPrefs.getInt(getActivity(), "music_change", 0), 0,
                SharedPrefs.getInt(FacebookSdk.getApplicationContext(), "app_change", 0), 0,
                SharedPrefs.getInt(getActivity(), "image_change", 0), SharedPrefs.getInt(getActivity(), "doc_change", 0),
                SharedPrefs.getInt(getActivity(),"zip_change",0),SharedPrefs.getInt(getActivity(), "video_change", 0), 0, 0, 0};//给初始将变化量赋值
    }

    private void initData() {
        subscription = EventBus.getInstance().getSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    // Runs on the main thread because of observeOn. Each event is cast to
                    // RxBusBean and handled by its intent string. MonitorService events, and any
                    // intent not matched below, change nothing here. That includes the
                    // MainActivity event this fragment posts in onStop.
                    @Override
                    public void call(Object o) {
                        RxBusBean busBean = (RxBusBean) o;
                    if (!((RxBusBean) o).getIntent().equals("MonitorService")) {
                         // Both selection screens lead here. The privacy tile at position 9 is set
                         // to the number of selected images plus selected videos read from the two
                         // DAOs.
                         if (busBean.getIntent().equals("SelectImageActivity") ||
                                                           busBean.getIntent().equals("ShowSelectImgActivity") ){
                            System.out.println("---->SelectImageActivity");
                            List selectImages = FileManagerApplication.getSelectImageDao().queryBuilder().list();
                            List selectVideos = FileManagerApplication.getSelectVideoDao().queryBuilder().list();
                            if (items.size() > 0 &&items != null) {
                                System.out.println("---->SelectImageActivity" + items.get(9));
                                items.get(9).setNum(selectImages.size()+selectVideos.size());
                                System.out.println("---->SelectImageActivity" + selectImages.size()+selectVideos.size());
                                adapter.notifyDataSetChanged();
                            }
                        }else if (busBean.getIntent().equals("NewFile")) {
                            // Replaces the whole badge array with the one carried by the event; it
                            // must have at least 11 entries, or later index writes fail. A built
                            // adapter is rebuilt so the grid shows the new array.
                            counts = (int[]) busBean.getMsg2();
                            if (adapter != null) {
                                adapter = new HomeAdapter(getActivity(), items, counts);
                                recyclerView.setAdapter(adapter);
                            }
                            // Logs each value of the new badge array.
                            for (int i:counts) {
                                Log.i("size--->", "call: "+i);
                            }
                            adapter.notifyDataSetChanged();
                        } else if (busBean.getIntent().equals("DeleteFile")) {
                            // msg2 holds the category code of the deletion and msg3 how many items
                            // were removed. Both must be Integers or the casts throw.
                            int type = (Integer) busBean.getMsg2();
                            int no = (Integer) busBean.getMsg3();
                            if (items.size() > 0 && items != null) {
                                // Maps the category code to a grid position: 0 image, 1 video, 2
                                // music, 4 doc, 5 zip, 6 download. Any other code leaves the
                                // category tiles alone. For example, type 0 with 3 items turns an
                                // image count of 20 into 17.
                                switch (type) {
                                    case 0:
                                        items.get(4).setNum(items.get(4).getNum() - no);
                                        break;
                                    case 1:
                                        items.get(7).setNum(items.get(7).getNum() - no);
                                        break;
                                    case 2:
                                        items.get(0).setNum(items.get(0).getNum() - no);
                                        break;
                                    case 4:
                                        items.get(5).setNum(items.get(5).getNum() - no);
                                        break;
                                    case 5:
                                        items.get(6).setNum(items.get(6).getNum() - no);
                                        break;
                                    case 6:
                                        items.get(8).setNum(items.get(8).getNum() - no);
                                        break;
                                    default:
                                        break;
                                }
                                // Code 8 lowers the recycle tile at position 10. Every other code
                                // raises it by the same amount. So the image deletion of 3 above
                                // also turns a recycle count of 5 into 8, and a later code-8 event
                                // for 3 brings it back to 5.
                                if (type == 8) {
                                    items.get(10).setNum(items.get(10).getNum() - no);
                                } else {
                                    items.get(10).setNum(items.get(10).getNum() + no);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else if (busBean.getIntent().equals("AppUserAppsFragmentUninstall")) {
                            // Lowers the app tile by one and saves the result as last_app_num, so
                            // the next message 1 finds no difference and adds nothing to the app
                            // badge.
                            items.get(2).setNum(items.get(2).getNum() - 1);
                            SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_app_num", items.get(2).getNum());
                            adapter.notifyDataSetChanged();
                        } else if (busBean.getIntent().equals("AppUserAppsInstall")) {
                            try {
                                // Raises both the app badge and the app tile by one and saves
                                // both. This keeps last_app_num equal to the tile, so message 1
                                // does not count the same install again. The catch drops the event
                                // when items has fewer than three entries.
                                counts[2] = counts[2] + 1;
                                items.get(2).setNum(items.get(2).getNum() + 1);
                                SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "app_change", counts[2]);
                                SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_app_num", items.get(2).getNum());
                                adapter.notifyDataSetChanged();
                            } catch (IndexOutOfBoundsException e) {

                            }
                        }
                    }
                    }
                });
        // Builds the grid at once if the service already has items. Otherwise message 1 keeps
        // retrying.
        handler.sendEmptyMessage(1);
        path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Loads the total and free size of the storage root asynchronously. Success and failure
        // both end by scheduling message 2.
        appAction.loadStorageSize(path, new StatusCallback<Void>() {
            @Override
            public void onSuccess(Object data) {
                sdSizeBean = (SdSizeBean) data;
                // Used space is total minus available, in the same units the bean holds. The
                // suffix printed below is GB, matching what message 2 stores.
                float userd = sdSizeBean.getSdTotal() - sdSizeBean.getSdAvaliable();
                DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                // Forces '.' as the decimal separator whatever the locale, so the text reads like
                // 48.0GB/64.0GB everywhere.
                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                symbols.setDecimalSeparator('.');
                decimalFormat.setDecimalFormatSymbols(symbols);


                sdSizeText.setText(decimalFormat.format(userd) + "GB/" + decimalFormat.format(sdSizeBean.getSdTotal()) + "GB");
                // For example, a total of 64.0 and 16.0 available gives 48.0 used, 48 / 64 × 100 =
                // 75, and 75 percent.
                usedPercent = (int) (userd / sdSizeBean.getSdTotal() * 100f);
                circleProgress.setValue(usedPercent);
                circleProgress.setmValueAndUnit(usedPercent+"%");
                // From 70 percent up, the analyze button and the gauge arc turn red. Below that
                // they use the white background and the light blue arc.
                if (usedPercent >= 70){
                    analyzeButton.setBackgroundResource(R.drawable.analyze_red_bg);
                    circleProgress.setBgArcColor(getResources().getColor(R.color.red));
                }else {
                    analyzeButton.setBackgroundResource(R.drawable.analyze_white_bg);
                    circleProgress.setBgArcColor(getResources().getColor(R.color.color_99cbff));
                }
                // Schedules one storage refresh a minute later. Message 2 does not reschedule
                // itself, so this is the only later refresh started from this path.
                handler.sendEmptyMessageDelayed(2, 60*1000);
            }

            @Override
            public void onError(String failMsg) {
                showToast(failMsg);
                // The error path shows the message and still schedules the one-minute refresh,
                // which reads StatFs directly instead of going through appAction.
                handler.sendEmptyMessageDelayed(2, 60*1000);
            }
        });
    }

    private void setClickListeners() {

        // Each shortcut logs an analytics event, then starts its activity. Some also set an
        // AppSettings flag saying that screen was entered.
        cleanerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "clean");
                Intent intent = new Intent(getActivity(), JunkCleanActivity.class);
                startActivity(intent);
                AppSettings.setEnterClean(true);
            }
        });
        boost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "boost");
                Intent intent = new Intent();
                // API 26 and above launch BoostAnimActivity, older versions BoostActivity. Both
                // set the same AppSettings flag afterwards.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent.setClass(getActivity(), BoostAnimActivity.class);
                } else {
                    intent.setClass(getActivity(), BoostActivity.class);
                }
                startActivity(intent);
                AppSettings.setEnterCleanSecond(true);
            }
        });
        antivirus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "antivirus");
                Intent intent = new Intent(getActivity(), NewFullScanActivity.class);
                startActivity(intent);
            }
        });
        cpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "cpucool");
                Intent intent = new Intent(getActivity(), CpuCoolActivity.class);
                startActivity(intent);
                AppSettings.setEnterCleanThird(true);
            }
        });

        // Taps are mapped to positions by RecyclerItemTouchListener. Long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent;
                // The ITEM_ constants are the grid positions. Opening a
                // category clears its badge in memory, and for persisted categories in SharedPrefs
                // too.
                AdController.preloadAd(0);
                  //点击将变化量重置并通知适配器刷新界面
                switch (position) {
                    case ITEM_MUSIC:
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "music");
                        // Asks the ad controller to show an ad for this tap before the activity
                        // starts. The zip, download and recycle tiles do the same with their own
                        // labels.
                        AdController.showAdIfAllowed(getActivity(), "打开音乐", "inapp",
                                "itm_show_count", "1", "music_click_load_type=1", "1");
                        intent = new Intent(getActivity(), ImageOrVideoActivity.class);
                        // All six media and file tiles open ImageOrVideoActivity. The ItemTag
                        // extra is the only thing that tells them apart: music 2, video 1, image
                        // 0, doc 4, zip 5, download 6.
                        intent.putExtra("ItemTag", 2);
                        startActivity(intent);
                        // The guard only checks that counts exists and is not empty. Every index
                        // used here still needs the 11-entry array.
                        if (counts != null && counts.length > 0) {
                            SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "music_change", 0);
                            counts[0] = 0;
                        }
                        break;
                    case ITEM_LOCAL_FILE:
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "localfile");
                        // The local-file, timeline and download badges are cleared only in memory.
                        // A new fragment starts them again at zero from initViews.
                        startActivity(new Intent(getActivity(), LocalStorageActivity.class));
                        if (counts != null && counts.length > 0)
                            counts[1] = 0;
                        break;
                    case ITEM_APP:
                        AdController.ensureAdLoaded();
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "app");
                        intent = new Intent(getActivity(), AppActivity.class);
                        startActivity(intent);
                        if (counts != null && counts.length > 0) {
                            counts[2] = 0;
                            SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "app_change", 0);
                        }
                        break;
                    case ITEM_TIMELINE:
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "timeline");
                        startActivity(new Intent(getActivity(), TimeLineActivity.class));
                        if (counts != null && counts.length > 0) {
                            counts[3] = 0;
                        }
                        break;
                    case ITEM_IMAGE:
                        AdController.ensureAdLoaded();
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "image");
                        intent = new Intent(getActivity(), ImageOrVideoActivity.class);
                        intent.putExtra("ItemTag", 0);
                        startActivity(intent);
                        if (counts != null && counts.length > 0) {
                            counts[4] = 0;
                            SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "image_change", 0);
                        }
                        break;
                    case ITEM_DOC:
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "doc");
                        intent = new Intent(getActivity(), ImageOrVideoActivity.class);
                        intent.putExtra("ItemTag", 4);
                        startActivity(intent);
                        if (counts != null && counts.length > 0) {
                            counts[5] = 0;
                            SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "doc_change", 0);
                        }
                        break;
                    case ITEM_ZIP:
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "zip");
                        AdController.showAdIfAllowed(getActivity(), "打开zip", "inapp", "itm_show_count", "1", "zip_click_load_type", "1");
                        intent = new Intent(getActivity(), ImageOrVideoActivity.class);
                        intent.putExtra("ItemTag", 5);
                        startActivity(intent);
                        if (counts != null && counts.length > 0) {
                            counts[6] = 0;
                            SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "zip_change", 0);
                        }
                        break;
                    case ITEM_VIDEO:
                        AdController.ensureAdLoaded();
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "video");
                        intent = new Intent(getActivity(), ImageOrVideoActivity.class);
                        intent.putExtra("ItemTag", 1);
                        startActivity(intent);
                        if (counts != null && counts.length > 0) {
                            SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "video_change", 0);
                            counts[7] = 0;
                        }
                        break;
                    case ITEM_DOWNLOAD:
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment","download");
                        AdController.showAdIfAllowed(getActivity(), "打开下载", "inapp", "itm_show_count", "1", "down_click_load_type", "1");
                        intent = new Intent(getActivity(), ImageOrVideoActivity.class);
                        intent.putExtra("ItemTag", 6);
                        startActivity(intent);
                        if (counts != null && counts.length > 0)
                            counts[8] = 0;
                        break;
                    case ITEM_PRIVACY:
                        // Marks the request as coming from the privacy tile before the password
                        // check.
                        privacyLocked = false;
                        AppSettings.setAppLock(privacyLocked);

                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "隐私文件");
                        String pwd = SharedPrefs.getString(FacebookSdk.getApplicationContext(), "Pwd", "");

                        // An empty saved Pwd means no pattern has been drawn yet, so the user is
                        // sent to DrawPwdActivity first.
                        if (pwd.equals("")) {
                            intent = new Intent(getActivity(), DrawPwdActivity.class);
                            startActivity(intent);
                        } else {
                            // With screen permission, the request is posted on the bus for another
                            // subscriber to handle. Without it, the privacy folder opens directly.
                            if (PermissionUtils.hasScreenPermission(getActivity())) {
                                RxBusBean bean = new RxBusBean("HomeFragment", pendingLock, privacyLocked);
                                EventBus.getInstance().post(bean);
                            } else {
                                intent = new Intent(getActivity(), PrivacyFolderActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    // The recycle tile clears no badge. Its count changes only through DeleteFile
                    // events.
                    case ITEM_RECYCLE:
                        Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment","recycle");
                        AdController.showAdIfAllowed(getActivity(),"打开回收站", "inapp", "itm_show_count", "1", "encrypred_click_load_type", "1");
                        intent = new Intent(getActivity(), RecyclebinActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                // Redraws the grid so the badge just cleared disappears.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        analyzeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment", "analyze");
                AdController.preloadAd(10);
                AdController.ensureAdLoaded();
                Intent intent = new Intent(getActivity(), ScanAnimalActivity.class);
                intent.putExtra("size", usedPercent);
                // A non-zero value saved under totalCount takes precedence over the in-memory sum
                // from message 1. For example, a saved 250 is sent instead of a computed 240,
                // while a saved 0 keeps 240.
                int num = SharedPrefs.getInt(getActivity(), "totalCount", 0);
                if (num != 0) {
                    totalCount = num;
                }
                intent.putExtra("count", totalCount);
                startActivity(intent);
            }
        });

        compressButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("主界面", "打开压缩");
                Intent intent = new Intent(getActivity(), ImageProcessing.class);
                startActivity(intent);
            }
        });

        appLockButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the request as coming from the lock button, the opposite of the privacy
                // tile.
                privacyLocked = true;
                AppSettings.setAppLock(privacyLocked);

                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("主界面", "打开applock");
                String pwd = SharedPrefs.getString(FacebookSdk.getApplicationContext(), "Pwd", "");

                if (pwd.equals("")) {
                    Intent intent = new Intent(getActivity(), DrawPwdActivity.class);
                    startActivity(intent);
                } else {
                    boolean isBlockedApp = false;
                    // Checks whether this app's own package is in the lock list. The loop keeps
                    // going after a match, but the flag only ever turns true.
                    List<AppLockBean> appLockBeans = FileManagerApplication.getAppLockBeanDao().queryBuilder().list();
                    for (AppLockBean bean : appLockBeans) {
                        if (bean.getPackageName().equals(getActivity().getPackageName())) {
                            isBlockedApp = true;
                        }
                    }

                    // Only when this app is itself locked and screen permission is granted does
                    // the request go to the bus. Otherwise AppLockActivity opens and the entry
                    // flag is set.
                    if (isBlockedApp && PermissionUtils.hasScreenPermission(getActivity())) {
                        RxBusBean bean = new RxBusBean("HomeFragment", pendingLock, privacyLocked);
                        EventBus.getInstance().post(bean);
                    } else {
                        Intent intent = new Intent(getActivity(), AppLockActivity.class);
                        startActivity(intent);
                        AppSettings.setEnterAppLock(true);
                    }
                }
            }
        });

        cpuCoolerButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("homefragment","cpucool");
                Intent intent = new Intent(getActivity(), CpuCoolActivity.class);
                startActivity(intent);
                AppSettings.setEnterCleanThird(true);
            }
        });

        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing slides the panel down by 270 dp over 300 ms and shows bottomView.
                // Expanding slides it back to 0 and hides bottomView. The arrow image changes to
                // match the new state.
                if (bottomExpanded) { //bottom_layout展开状态
                    bottomExpanded = false;
                    openArrow.setBackgroundResource(R.mipmap.up_arrow);
                    float height = SystemUtils.dip2px(getActivity(), 270.0F);
                    ObjectAnimator objectAnimator = new ObjectAnimator();
                    objectAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", height);
                    objectAnimator.setDuration(300);
                    objectAnimator.start();
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    bottomExpanded =true;
                    openArrow.setBackgroundResource(R.mipmap.down_arrow);
                    ObjectAnimator objectAnimator = new ObjectAnimator();
                    objectAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0);
                    objectAnimator.setDuration(300);
                    objectAnimator.start();
                    bottomView.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public void onStop() {
        super.onStop();
        // Posts a MainActivity event with no payload. This fragment's own subscriber ignores that
        // intent, so only other subscribers react to it.
        RxBusBean bean = new RxBusBean("MainActivity",null);
        EventBus.getInstance().post(bean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery, then unregisters whichever MediaStore observers message 1
        // registered. Observers never created stay null and are skipped.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (videoObserver != null) {
            mContentResolver.unregisterContentObserver(videoObserver);
        }
        if (imageObserver != null) {
            mContentResolver.unregisterContentObserver(imageObserver);
        }
        if (audioObserver != null) {
            mContentResolver.unregisterContentObserver(audioObserver);
        }
        if (filesObserver != null) {
            mContentResolver.unregisterContentObserver(filesObserver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            // Drops every pending message: grid retries, the storage refresh and the delayed
            // recounts. None of them can then touch the activity or views after detach.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * One handler for all of the fragment's delayed work, chosen by msg.what. It is created with
     * the fragment, so it runs on the looper of the thread that created the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Both sums restart from zero, because this message can run many times through
                // retries.
                totalCount = 0;
                total = 0;
                // Copies the service's current tiles into items only when the service is bound and
                // has a list. Otherwise the old contents stay.
                if (activity.monitorService != null && activity.monitorService.getItemBeans() != null) {
                    items.clear();
                    items.addAll(activity.monitorService.getItemBeans());
                }
                Log.i("serivce", "handler: "+items.size());
                // An empty list skips to the else branch, which retries in one second, so the grid
                // appears once the service delivers.
                if ( items.size() > 0 && items != null){
                    adapter = new HomeAdapter(getActivity(),items,counts);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(adapter);
                    for (ItemBean item :
                            items) {
                        totalCount = (totalCount + item.getNum());
                    }
                    for (int i = 0; i < items.size(); i++) {
                        if (i != 3) {
                            total = (total + items.get(i).getNum());
                        }
                    }
                    // Adds the service's own count to the tile sum. For example, tiles summing to
                    // 120 and a service count of 5 give a totalCount of 125.
                    totalCount = totalCount + activity.monitorService.getServiceCount();
                    // A zero total, position 3 excluded, is treated as counts not ready yet. The
                    // grid is shown, but badges are not updated and observers are not registered
                    // until a retry sees a non-zero total.
                    if (total == 0){
                        handler.sendEmptyMessageDelayed(1,1000);
                    }else {
                        // Change is the current count minus the last saved count. The default is
                        // the current count, so the very first run adds 0. For example, a saved
                        // 100, a current 112 and a badge of 3 give 3 + 12 = 15. The new total is
                        // then saved as the base for next time.
                        int videoChange = items.get(7).getNum() - SharedPrefs.getInt(FacebookSdk.getApplicationContext(), "last_video_num", items.get(7).getNum());
                        counts[7] = videoChange + counts[7];
                        SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "video_change", counts[7]);
                        adapter.notifyDataSetChanged();
                        SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_video_num", items.get(7).getNum());
                        if (videoObserver != null) {
                            mContentResolver.unregisterContentObserver(videoObserver);
                        }
                        videoObserver = new VideoObserver(new Handler());
                        // Any observer from an earlier run is unregistered first, so only one
                        // registration exists and onDestroy releases it.
                        mContentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
                        // Same delta steps for images at position 4, followed by the image
                        // observer.
                        int imageChange = items.get(4).getNum() - SharedPrefs.getInt(FacebookSdk.getApplicationContext(), "last_image_num", items.get(4).getNum());
                        counts[4] = imageChange + counts[4];
                        SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "image_change", counts[4]);
                        adapter.notifyDataSetChanged();
                        SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_image_num", items.get(4).getNum());
                        if (imageObserver != null) {
                            mContentResolver.unregisterContentObserver(imageObserver);
                        }
                        imageObserver = new ImageObserver(new Handler());
                        mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver);
                        // Same delta steps for music at position 0, followed by the audio
                        // observer.
                        int audioChange = items.get(0).getNum() - SharedPrefs.getInt(FacebookSdk.getApplicationContext(), "last_music_num", items.get(0).getNum());
                        counts[0] = audioChange + counts[0];
                        SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "music_change", counts[0]);
                        adapter.notifyDataSetChanged();
                        SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_music_num", items.get(0).getNum());
                        if (audioObserver != null) {
                            mContentResolver.unregisterContentObserver(audioObserver);
                        }
                        audioObserver = new AudioObserver(new Handler());
                        mContentResolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, audioObserver);
                        // Docs at position 5 and zip at position 6 both use the delta steps. The
                        // single files observer registered after them triggers the recount of both
                        // through message 6.
                        int docChange = items.get(5).getNum() - SharedPrefs.getInt(FacebookSdk.getApplicationContext(), "last_doc_num", items.get(5).getNum());
                        counts[5] = docChange + counts[5];
                        SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "doc_change", counts[5]);
                        adapter.notifyDataSetChanged();
                        SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_doc_num", items.get(5).getNum());
                        int zipChange = items.get(6).getNum() - SharedPrefs.getInt(FacebookSdk.getApplicationContext(), "last_zip_num", items.get(6).getNum());
                        counts[6] = zipChange + counts[6];
                        SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "zip_change", counts[6]);
                        adapter.notifyDataSetChanged();
                        SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_zip_num", items.get(6).getNum());
                        if (filesObserver != null) {
                            mContentResolver.unregisterContentObserver(filesObserver);
                        }
                        filesObserver = new FilesObserver(new Handler());
                        mContentResolver.registerContentObserver(MediaStore.Files.getContentUri("external"), true, filesObserver);
                        // Apps at position 2 get the same delta steps but no observer. Later app
                        // changes arrive only as install and uninstall bus events.
                        int appChange = items.get(2).getNum() - SharedPrefs.getInt(FacebookSdk.getApplicationContext(), "last_app_num", items.get(2).getNum());
                        counts[2] = appChange + counts[2];
                        SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "app_change", counts[2]);
                        adapter.notifyDataSetChanged();
                        SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_app_num", items.get(2).getNum());
                    }
                }else {
                    handler.sendEmptyMessageDelayed(1,1000);
                }
            } else if (msg.what == 2) {
                // A one-millisecond timer on the io scheduler moves the StatFs read off the
                // handler thread. The result is then shown on the main thread.
                io.reactivex.Observable.timer(1, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .doOnNext(new Consumer<Long>() {
                            @Override
                            public void accept(Long value) throws Exception {
                                // If the storage is not mounted, the bean keeps its old sizes and
                                // the display below shows them again.
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    StatFs stat = new StatFs(path);
                                    float Total = stat.getBlockCount();//总共的块数
                                    float notStoreSize = stat.getBlockSize();//每块的大小
                                    // Blocks times block size, divided by 1024 three times, gives
                                    // GB. For example, 15,000,000 blocks of 4096 bytes is
                                    // 61,440,000,000 bytes, about 57.2 GB.
                                    float total = Total * notStoreSize/1024/1024/1024;//总空间大小
                                    float Available = stat.getAvailableBlocks();//可用的块数
                                    float available = Available * notStoreSize/1024/1024/1024;//可用的空间;
                                    Log.i("ContentValues", "getTotalOrAvailableSize: "+total+" "+available);
                                    sdSizeBean.setSdTotal(total);
                                    sdSizeBean.setSdAvaliable(available);
                                }
                            }
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long value) throws Exception {
                                // Skipped once the fragment is no longer added, because
                                // getResources would throw without a host.
                                if (isAdded()) {
                                    float userd = sdSizeBean.getSdTotal() - sdSizeBean.getSdAvaliable();
                                    DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                                    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                                    symbols.setDecimalSeparator('.');
                                    decimalFormat.setDecimalFormatSymbols(symbols);

                                    sdSizeText.setText(decimalFormat.format(userd) + "GB/" + decimalFormat.format(sdSizeBean.getSdTotal()) + "GB");
                                    usedPercent = (int) (userd / sdSizeBean.getSdTotal() * 100f);
                                    circleProgress.setValue(usedPercent);
                                    circleProgress.setmValueAndUnit(usedPercent + "%");
                                    if (usedPercent >= 70) {
                                        analyzeButton.setBackgroundResource(R.drawable.analyze_red_bg);
                                        circleProgress.setBgArcColor(getResources().getColor(R.color.red));
                                    } else {
                                        analyzeButton.setBackgroundResource(R.drawable.analyze_white_bg);
                                        circleProgress.setBgArcColor(getResources().getColor(R.color.color_99cbff));
                                    }
                                }
                            }
                        });
            } else if (msg.what == 3){
                // Image recount, sent 10 s after the last image change. It runs in a background
                // task while holding the lock on items.
                TaskRunner.execute(new BackgroundTask<Object, Object>("") {
                    @Override
                    public Object doInBackground(Object value) {
                        synchronized(items) {
                            Log.i("hehehe", "onChange: " + FileRepository.getInstance(FacebookSdk.getApplicationContext()).getImages().size() + " " + items.get(4).getNum());
                            int len = FileRepository.getInstance(FacebookSdk.getApplicationContext()).getImages().size();
                            // Only a rise raises the badge and the tile. For example, a saved 112
                            // and a new count of 115 add 3 and set the tile to 115. A fall leaves
                            // both unchanged.
                            if (len > SharedPrefs.getInt(getActivity(), "last_image_num", items.get(4).getNum())) {
                                int imageChange = len - SharedPrefs.getInt(getActivity(), "last_image_num", items.get(4).getNum());
                                counts[4] = imageChange + counts[4];
                                items.get(4).setNum(len);
                                SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "image_change", counts[4]);
                            }
                            // The new count is always saved, so after a fall a later rise is
                            // measured from the lower value.
                            SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_image_num", len);

                            return null;
                        }
                    }

                    @Override
                    public void onPostExecute(Object value) {
                        // Redraws the grid after the background count.
                        adapter.notifyDataSetChanged();
                    }
                });
            } else if (msg.what == 4){
                try{
                    // Video recount, sent 10 s after the last video change. It queries MediaStore
                    // for the count and uses the same rise-only rule on position 7.
                    TaskRunner.execute(new BackgroundTask<Object, Object>("") {
                        @Override
                        public Object doInBackground(Object value) {
                            synchronized(items) {
                                Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "title");
                                Log.i("heheVideo", "doInIOThread: " + cursor.getCount() + " " + items.get(7).getNum());
                                if (cursor.getCount() > SharedPrefs.getInt(getActivity(), "last_video_num", items.get(7).getNum())) {
                                    int videoChange = cursor.getCount() - SharedPrefs.getInt(getActivity(), "last_video_num", items.get(7).getNum());
                                    counts[7] = videoChange + counts[7];
                                    items.get(7).setNum(cursor.getCount());
                                    SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "video_change", counts[7]);
                                }
                                // Saves the queried count as the new base, then closes the cursor.
                                SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_video_num", cursor.getCount());
                                if (cursor != null) {
                                    cursor.close();
                                }
                                return null;
                            }
                        }

                        @Override
                        public void onPostExecute(Object value) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }catch(OutOfMemoryError e){

                }
            }else if (msg.what == 5) {
                try{
                    // Audio recount for position 0. It queries MediaStore sorted by title key and
                    // applies the rise-only rule.
                    TaskRunner.execute(new BackgroundTask<Object, Object>("") {
                        @Override
                        public Object doInBackground(Object value) {
                            synchronized(items) {
                                //查询数据

                                Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.TITLE_KEY);
                                if (cursor.getCount() > SharedPrefs.getInt(getActivity(), "last_music_num", items.get(0).getNum())) {
                                    int audioChange = cursor.getCount() - SharedPrefs.getInt(getActivity(), "last_music_num", items.get(0).getNum());
                                    counts[0] = audioChange + counts[0];
                                    items.get(0).setNum(cursor.getCount());
                                    SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "music_change", counts[0]);
                                }
                                // Saves the queried count as the new base, then closes the cursor.
                                SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_music_num", cursor.getCount());
                                if (cursor != null) {
                                    cursor.close();
                                }
                                return null;
                            }
                        }

                        @Override
                        public void onPostExecute(Object value) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }catch(OutOfMemoryError e){

                }

            }else if (msg.what == 6){
                try{
                    // One files change starts two independent tasks: this one refreshes docs at
                    // position 5, the next refreshes zip at position 6.
                    TaskRunner.execute(new BackgroundTask("") {
                        @Override
                        public Object doInBackground(Object value) {
                            return queryFiles(value);
                        }

                        @Override
                        public void onPostExecute(Object value) {
                            updateCount((List<FileBean>) value);
                        }

                        // Reads the list the repository returns for code 0, which this task uses
                        // as the doc count.
                        public List<FileBean> queryFiles (Object value) {
                            synchronized(this) {
                                return FileRepository.getInstance(FacebookSdk.getApplicationContext()).getFileBeans(0);
                            }
                        }

                        // Unlike messages 3 to 5, the comparison and the writes happen here in
                        // onPostExecute, after the list has been fetched in the background. The
                        // rise-only rule is the same.
                        public void updateCount (List<FileBean> list) {
                            if (list.size() > SharedPrefs.getInt(FacebookSdk.getApplicationContext(), "last_doc_num", items.get(5).getNum())) {
                                int docChange = list.size() - SharedPrefs.getInt(FacebookSdk.getApplicationContext(), "last_doc_num", items.get(5).getNum());
                                counts[5] = docChange + counts[5];
                                items.get(5).setNum(list.size());
                                SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "doc_change", counts[5]);
                            }
                            SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_doc_num", list.size());
                            adapter.notifyDataSetChanged();

                        }
                    });
                    TaskRunner.execute(new BackgroundTask("") {
                        @Override
                        public Object doInBackground(Object value) {
                            return queryFiles(value);
                        }

                        @Override
                        public void onPostExecute(Object value) {
                            updateCount((List<FileBean>) value);
                        }

                        public List<FileBean> queryFiles (Object value) {
                            synchronized(this) {
                                // Reads the list the repository returns for code 2, which this
                                // task uses as the zip count.
                                return FileRepository.getInstance(FacebookSdk.getApplicationContext()).getFileBeans(2);
                            }
                        }

                        // Same rise-only rule, applied to position 6 and the zip keys.
                        public void updateCount (List<FileBean> list) {
                            if (list.size() > SharedPrefs.getInt(FacebookSdk.getApplicationContext(), "last_zip_num", items.get(6).getNum())) {
                                int zipChange = list.size() - SharedPrefs.getInt(FacebookSdk.getApplicationContext(), "last_zip_num", items.get(6).getNum());
                                counts[6] = zipChange + counts[6];
                                items.get(6).setNum(list.size());
                                SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "zip_change", counts[6]);
                            }
                            SharedPrefs.putInt(FacebookSdk.getApplicationContext(), "last_zip_num", list.size());
                            adapter.notifyDataSetChanged();
                        }
                    });
                }catch(OutOfMemoryError e){

                }

            }
        }
    };

    /**
     * Debounces video changes. Each change removes the pending message 4 and posts it again for 10
     * s later. Changes at 0 s, 4 s and 7 s therefore lead to one recount at about 17 s.
     */
    class VideoObserver extends ContentObserver {

        public VideoObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4, 10000L);
        }


    }

    /**
     * Debounces image changes with message 3, using the same 10-second reset.
     */
    class ImageObserver extends ContentObserver {

        public ImageObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 10000L);
        }
    }

    /**
     * Debounces audio changes with message 5, using the same 10-second reset.
     */
    class AudioObserver extends ContentObserver {

        public AudioObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, 10000L);
        }
    }

    /**
     * Watches the whole external files table and debounces with message 6, which recounts both
     * docs and zip.
     */
    public class FilesObserver extends ContentObserver {

        /**
         * Keeps the handler passed to the constructor. Its name hides the fragment's handler
         * inside this class, which is why onChange names HomeFragment.this.handler in full.
         */
        private Handler handler;

        public FilesObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Message 6 is handled by the fragment's handler
            HomeFragment.this.handler.removeMessages(6);
            HomeFragment.this.handler.sendEmptyMessageDelayed(6, 10000L);
        }
    }
}

/*
 * Locks selected apps behind a full-screen overlay and runs the file manager's background upkeep.
 * A main-thread Handler acts as the scheduler: it polls the foreground app every 200 ms, refreshes
 * a storage notification every hour, reloads home counts, and purges recycle-bin entries older
 * than a week. When a package in appLockBeans comes to the front, or an EventBus message asks for
 * a lock, showLockView adds a pattern or number-pad overlay. That overlay reports entries back
 * through onValidatePassword. The fields view, isShow, isLocked and forgetShowing describe the
 * overlay together, and each removal path resets them together. Bound screens reach the instance
 * through LocalBinder to read counts and request refreshes.
 */
package manager.lhy.com.filemanager.view.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import app.ui.adapter.IntentHelper;
import app.ui.adapter.AdController;
import app.ui.adapter.StatusCallback;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.AppSettings;
import app.ui.adapter.ServiceCountHelper;
import app.ui.adapter.FileUtils2;
import app.ui.adapter.KeyboardUtils;
import app.ui.adapter.SharedPrefs;
import app.ui.adapter.EventBus;
import app.ui.adapter.PasswordValidateListener;
import app.ui.adapter.DialogHelper;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import app.ui.adapter.AdConfig;
import app.ui.adapter.TaskRunner;
import app.ui.adapter.BackgroundTask;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.AppLockBean;
import manager.lhy.com.filemanager.model.bean.DeleteBean;
import manager.lhy.com.filemanager.model.bean.ItemBean;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.model.bean.SdSizeBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.activity.AppLockActivity;
import manager.lhy.com.filemanager.view.activity.MainActivity;
import manager.lhy.com.filemanager.view.activity.PrivacyFolderActivity;
import manager.lhy.com.filemanager.view.activity.PromptActivity;
import manager.lhy.com.filemanager.view.activity.UsbActivity;
import manager.lhy.com.filemanager.view.customview.MaterialLockView;
import manager.lhy.com.filemanager.view.customview.PasswordKeypadView;
import manager.lhy.com.filemanager.view.customview.SessionRelativeLayout;
import com.andexert.library.RippleView;
import manager.lhy.com.filemanager.view.receiver.CallShowScreenStateReceiver;

import rx.schedulers.Schedulers;

public class MonitorService extends Service implements PasswordValidateListener {
    /**
     * Packages to guard, read from the DAO in onCreate and read again when an "ApplockActivity"
     * bus event arrives; monitorPackage walks this list on every poll.
     */
    private List<AppLockBean> appLockBeans;
    private WindowManager windowManager;
    /**
     * detectForegroundApp shifts these three on each poll. After it runs, lastPackage holds the
     * previous poll's foreground package. For example, polls that see A and then the launcher end
     * with currentPackage = launcher and lastPackage = A.
     */
    private String currentPackage = "";
    private String previousPackage = "";
    private String lastPackage = "";
    /**
     * True only on the poll where the foreground package differs from the one before it, so a
     * locked app triggers the overlay once per switch instead of every 200 ms.
     */
    private boolean packageChanged = false;
    private WindowManager.LayoutParams windowParams;

    private SessionRelativeLayout sessionLayout;
    /**
     * Set back to true whenever a fresh overlay is inflated, so showLockView calls addView exactly
     * once per inflated view and uses updateViewLayout afterwards.
     */
    private boolean needAddView = true;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private String[] questions;


    private EditText questionEdit;
    /**
     * Root of the lock overlay. Null means nothing is attached; every removal path nulls it so the
     * next showLockView inflates a new layout for the current password type.
     */
    private View view;
    private FileOperationService appAction;
    private LocalBinder binder = new LocalBinder();
    private MaterialLockView patternLockView;
    private SdSizeBean sdSizeInfo;
    private String notificationServiceKey;
    private NotificationManager mNotificationManager;
    private Notification notification;
    /**
     * Debounces USB broadcasts: UsbActivity opens on the first "connected" report and not again
     * until a "disconnected" report clears this flag.
     */
    private boolean usbConnected = false;
    /**
     * Index into questions of the security question currently selected; verifyAnswer compares it
     * with the stored index, and the done button ignores taps while it is -1.
     */
    private int mPosition = -1;
    private UsbStateReceiver usbReceiver;
    private ContentResolver mContentResolver;
    /**
     * True from showLockView until the overlay is removed. Removal code checks it so that a view
     * already taken down is not removed twice.
     */
    private boolean isShow = false;
    private boolean forgetShowing = false;
    private LinearLayout passwordLayout, forgetLayout;
    private Button forgetButton, backButton;
    private RippleView doneRipple;
    private EditText answerEdit;
    private PasswordKeypadView keypadView;
    private TextView nextView;
    private TextView patternTipView;
    private TextView changeModelView;
    private TextView resetView;

    private String savedPassword = null;
    private boolean pendingFlag = false;

    private boolean screenReceiverEnabled = true;
    private CallShowScreenStateReceiver screenStateReceiver;

    /**
     * Message codes for handler; each what value selects one branch of handleMessage.
     */
    private int MSG_NONE = 0;
    private int MSG_MONITOR = 1;
    private int MSG_IDLE = 2;
    private int MSG_SD_SIZE = 3;
    private int MSG_APP_LIST = 4;
    private int MSG_CLEANUP = 5;
    /**
     * Taken from msg3 of a "HomeFragment" bus event. After a successful unlock with isLocked set,
     * true opens AppLockActivity and false opens PrivacyFolderActivity.
     */
    private boolean appLockFlag;

    /**
     * Created in a field initializer on the thread that builds the service, which is the main
     * thread, so every branch below runs on the UI looper and can touch the overlay directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_MONITOR) {
                // monitorPackage posts MSG_MONITOR again at its end, so this single dispatch keeps
                // the 200 ms polling loop alive once onCreate starts it.
                monitorPackage();
            } else if (msg.what == MSG_IDLE) {
            } else if (msg.what == MSG_SD_SIZE) {
                //获取内存使用情况
                appAction.loadStorageSize(Environment.getExternalStorageDirectory().getAbsolutePath(), new StatusCallback<Void>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The displayed first figure is total minus available, i.e. used space.
                        // For example, total 64.0 and available 20.5 produce "43.5GB/64.0GB".
                        sdSizeInfo = (SdSizeBean) data;
                        float sdAvaliable = sdSizeInfo.getSdTotal() - sdSizeInfo.getSdAvaliable();
                        DecimalFormat df = new DecimalFormat("#0.0");
                        //设置小数点符号为.xx，默认为,xx
                        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                        dfs.setDecimalSeparator('.');
                        df.setDecimalFormatSymbols(dfs);
                        String noti = df.format(sdAvaliable) + "GB/" + df.format(sdSizeInfo.getSdTotal()) + "GB";
                        showNotification(noti);
                        // The hourly refresh continues only while the preference stays on; if it
                        // is switched off, the chain stops after this pass.
                        if (SharedPrefs.getBoolean(getApplicationContext(), "isSHowNoti", true)) {
                            handler.sendEmptyMessageDelayed(MSG_SD_SIZE, 60 * 60 * 1000);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A failed size query retries after one minute whether or not the
                        // preference is on.
                        handler.sendEmptyMessageDelayed(MSG_SD_SIZE, 60 * 1000);
                    }
                });
            } else if (msg.what == MSG_APP_LIST) {
                // Loads home counts asynchronously; itemBeans is replaced only on success, so
                // getItemBeans returns whatever the last successful load produced, or null before
                // any.
                appAction.loadHomeCounts(new StatusCallback<Void>() {
                    @Override
                    public void onSuccess(Object data) {
                        itemBeans = (List<ItemBean>) data;
                        Log.i("serivce", "onSuccess: " + itemBeans.size());
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
                // ServiceCountHelper runs off the main thread; serviceCount is written there and
                // read later through getServiceCount.
                TaskRunner.execute(new BackgroundTask<Object, Object>("") {
                    @Override
                    public Object doInBackground(Object params) {
                        ServiceCountHelper.init(getApplicationContext());
                        serviceCount = ServiceCountHelper.getCount();
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object result) {
                    }
                });
            } else if (msg.what == MSG_CLEANUP) {
                // Captured once so every entry is aged against the same instant, and the DAO query
                // runs here on the main thread before the background pass starts.
                long currentTime = System.currentTimeMillis();
                List<DeleteBean> deleteBeans = FileManagerApplication.getDeleteBeanDao().queryBuilder().list();
                // A one-element array lets the anonymous task update a counter that onPostExecute
                // can read, since captured locals must stay effectively final.
                int[] deleteCount = {0};
                TaskRunner.execute(new BackgroundTask<Object, Object>("") {
                    @Override
                    public Object doInBackground(Object params) {
                        for (int i = 0; i < deleteBeans.size(); i++) {
                            // Seven days in milliseconds is 604,800,000, which still fits in an
                            // int. An entry deleted eight days ago is purged, and one deleted six
                            // days ago waits for a later pass.
                            if (currentTime - deleteBeans.get(i).getDeleteTime() >= 60 * 60 * 1000 * 24 * 7) {
                                File file = new File(deleteBeans.get(i).getAfterDeletePath());
                                // The DAO row is dropped only after the file itself is deleted, so
                                // a failed deletion stays listed and is retried on the next hourly
                                // pass.
                                if (FileUtils2.deleteFile(MonitorService.this, file)) {
                                    FileManagerApplication.getDeleteBeanDao().delete(deleteBeans.get(i));
                                    deleteBeans.remove(i);
                                    deleteCount[0]++;
                                    // Removing index i shifts the next entry into slot i. Stepping
                                    // back makes the loop's i++ revisit that slot; for example,
                                    // after removing index 2, the old index 3 is examined as index
                                    // 2.
                                    i--;
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        // Other screens hear about the purge only when at least one entry was
                        // removed; the event carries the count as its third value.
                        if (deleteCount[0] > 0) {
                            RxBusBean bus = new RxBusBean("DeleteFile", 8, deleteCount[0]);
                            EventBus.getInstance().post(bus);
                        }
                        // The cleanup reschedules itself one hour after each pass finishes.
                        handler.sendEmptyMessageDelayed(MSG_CLEANUP, 60 * 60 * 1000);
                    }
                });
            }
        }
    };
    private Subscription busSubscription;
    private List<ItemBean> itemBeans;
    private int serviceCount;

    @Override
    public void onCreate() {
        super.onCreate();
        appAction = new AppActionImpl(getApplicationContext());
        initWindowParams();
        //初始化Notification信息
        notificationServiceKey = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) this.getSystemService(notificationServiceKey);
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // Reflected once and kept for the process-list fallback in detectForegroundApp. If
                // the field is missing, it stays null and that fallback is skipped.
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        handler.sendEmptyMessage(MSG_MONITOR);
        handler.sendEmptyMessage(MSG_IDLE);
        handler.sendEmptyMessage(MSG_CLEANUP);
        // Events are observed on the main thread because several branches add or remove the
        // overlay window.
        busSubscription = EventBus.getInstance().getSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        // Every event on the subject is treated as an RxBusBean and routed by its
                        // intent string.
                        RxBusBean bus = (RxBusBean) obj;
                        if (bus.getIntent().equals("SettingsActivity")) {
                            //消息来自SettingFragment,判断是否开启通知栏使用
                            boolean isSHowNoti = (boolean) bus.getMsg2();
                            if (isSHowNoti) {
                                handler.sendEmptyMessage(MSG_SD_SIZE);
                            } else {
                                // Id 0 matches the id showNotification posts with, so this removes
                                // the storage notification.
                                mNotificationManager.cancel(0);
                            }
                        } else if (bus.getIntent().equals("HomeFragment")) {
                            boolean isLock = (boolean) bus.getMsg2();
                            // isLocked is set before showLockView so that bindViews makes the back
                            // button visible and a successful unlock opens the screen chosen by
                            // appLockFlag.
                            appLockFlag = (boolean) bus.getMsg3();
                            if (isLock) {
                                isLocked = true;
                                showLockView("需要输密码");
                            }
                        } else if (bus.getIntent().equals("MainActivity")) {
                            // A "MainActivity" event, posted by the overlay's back button, removes
                            // the overlay only for locks requested through the bus, and then
                            // clears all the overlay flags.
                            if (isLocked) {
                                if (view != null) {
                                    windowManager.removeViewImmediate(view);
                                }
                                view = null;
                                isShow = false;
                                isLocked = false;
                            }
                        } else if (bus.getIntent().equals("ApplockActivity")) {
                            appLockBeans = FileManagerApplication.getAppLockBeanDao().queryBuilder().list();
                        }
                    }
                });
        //判断USB插入拔出状态
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        usbFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        usbFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        usbFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        usbFilter.addAction("android.hardware.usb.action.USB_STATE");
        usbFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        usbReceiver = new UsbStateReceiver();
        // Registered for the whole service lifetime; onDestroy unregisters it.
        registerReceiver(usbReceiver, usbFilter);
        // Ensures the hidden recycle-bin directory that MSG_CLEANUP purges exists under external
        // storage.
        FileUtils2.createDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Recyclebin");
        mContentResolver = getContentResolver();
        appLockBeans = FileManagerApplication.getAppLockBeanDao().queryBuilder().list();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        IntentHelper.init(this);
        //读取信息写入Notification的参数
        boolean isSHowNoti = SharedPrefs.getBoolean(this, "isSHowNoti", true);
        if (isSHowNoti) {
            handler.sendEmptyMessage(MSG_SD_SIZE);
        }
        // Each start queues a fresh load of home counts and the service count.
        handler.sendEmptyMessage(MSG_APP_LIST);
        handleFirebaseIntent(intent);
        registerScreenReceiver();
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same binder; getService hands back this instance for
        // getItemBeans, refreshItems and getServiceCount.
        return binder;
    }

    @Override
    public void onDestroy() {
        // The USB receiver registered in onCreate is unregistered when the service ends, not when
        // the screens unbind: the started service keeps watching.
        unregisterReceiver(usbReceiver);
        if (busSubscription != null) {
            busSubscription.unsubscribe();
        }
        // Passing null drops every pending message, which ends the monitor, storage and cleanup
        // loops that otherwise repost themselves.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public MonitorService getService() {
            return MonitorService.this;
        }
    }

    /**
     * 监听USB插拔状态
     */
    class UsbStateReceiver extends BroadcastReceiver {


        private UsbStateReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts on USB_STATE only while the "isSHowUsb" preference is on; the "connected" extra
            // decides between launching UsbActivity and resetting the debounce flag.
            if (action.equals("android.hardware.usb.action.USB_STATE") && SharedPrefs.getBoolean(getApplicationContext(), "isSHowUsb", true)) {
                boolean connected = intent.getExtras().getBoolean("connected");
                Log.i("USBBroadCastReceiver", "onReceive: " + connected);
                if (connected) {
                    if (usbConnected == false) {
                        Intent usbIntent = new Intent(MonitorService.this, UsbActivity.class);
                        usbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(usbIntent);
                        usbConnected = true;
                    }
                } else {
                    usbConnected = false;
                }
            }
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            }
        }
    }

    @Override
    public void onValidatePassword(String password) {
        savedPassword = SharedPrefs.getString(getApplicationContext(), "Pwd");
        if (savedPassword.equals(password)) {
            // A correct entry does nothing when no overlay is showing, so a stale callback cannot
            // start the private screens.
            if (isShow) {
                if (isLocked) {
                    if (appLockFlag) {
                        Intent intent = new Intent(this, AppLockActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(this, PrivacyFolderActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                if (view != null) {
                    windowManager.removeViewImmediate(view);
                }
                view = null;
                isShow = false;
                isLocked = false;
            }
        } else {
            patternTipView.setText(R.string.pattern_try_again);
            // The shake animation applies to patternLockView, which bindViews assigns only for the
            // "pattern" password type.
            if (SharedPrefs.getString(getApplicationContext(), "Pwd_Type").equals("pattern")) {
                shakePatternLock();
            }
        }
    }

    /**
     * Runs once per poll. For each guarded package, a switch into it raises the overlay, or asks
     * for overlay permission when that is missing. The launcher being in front removes the
     * overlay, and when the app left was a guarded one, an unlock ad is offered. With an empty
     * list, the poll only reschedules itself.
     */
    public void monitorPackage() {
        detectForegroundApp();
        for (AppLockBean bean : appLockBeans) {
            // The app's own package is excluded so that locking it never covers its own screens.
            if (bean.getPackageName().equals(currentPackage) && !currentPackage.equals(getPackageName())) {//没有杀死之前再打开锁定的应用
                if (packageChanged) {
                    Log.i("monitorservice", "monitorPackage: 需要弹窗" + hasOverlayPermission());
                    if (hasOverlayPermission()) {
                        showLockView("需要输密码");
                    } else {
                        // Without overlay permission, the service opens the system permission
                        // screen, then shows PromptActivity on top of it three seconds later.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Intent promptIntent = new Intent(this, PromptActivity.class);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                promptIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(promptIntent);
                            }
                        }, 3000);
                    }
                }
            } else if (getHomePackageName(getApplicationContext())!=null&&currentPackage.equals(getHomePackageName(getApplicationContext()))) {
                // This check runs for every bean in the loop, and the isShow guard makes the
                // removal happen only once.
                if (isShow) {
                    if (view != null) {
                        if (view != null) {
                            windowManager.removeViewImmediate(view);
                        }
                    }
                    view = null;
                    isShow = false;
                    forgetShowing = false;
                }
                // lastPackage is the previous poll's package, so the ad is offered only on the
                // first poll after leaving a guarded app for the launcher.
                if (bean.getPackageName().equals(lastPackage) && !bean.getPackageName().equals(getPackageName())) {
                    Log.i("monitorservice", "monitorPackage: 解锁广告");
                    AdController.preloadAd(0);
                    AdController.showAdIfAllowed(this, "解锁广告", "unlock", "unlock_ad", "1", "unlock_load_type", "1");
                }
            }
        }
        // Rescheduled even when detection failed, so polling continues every 200 ms until
        // onDestroy clears the queue.
        handler.sendEmptyMessageDelayed(MSG_MONITOR, 200);
    }

    private Field processStateField;

    /**
     * Stores the foreground package in currentPackage and updates packageChanged and the history
     * fields. On failure, all of them keep their old values. When nothing can be resolved, the
     * empty string is stored.
     */
    private void detectForegroundApp() {

        //获取应用前台信息
        try {
            String curName = "";
            if (Build.VERSION.SDK_INT >= 21) {
                String packageName = "";
                UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                long ts = System.currentTimeMillis();
                UsageEvents usageEvents = null;
                if (usageStatsManager != null) {
                    //时间超过半个小时不检测
                    usageEvents = usageStatsManager.queryEvents(ts - 60 * 1000 * 30, ts);
                }
                //通过SortedMap来存储信息
                SortedMap<Long, UsageEvents.Event> mySortedMap = new TreeMap<Long, UsageEvents.Event>();
                UsageEvents.Event event = null;
                //如果usageEvents不为空并且有下一个事件
                if (usageEvents != null && usageEvents.hasNextEvent()) {
                    //遍历usageEvents的事件
                    do {
                        event = new UsageEvents.Event();
                        usageEvents.getNextEvent(event);
                        // Type 1 is the library's MOVE_TO_FOREGROUND value. Keying the map by
                        // timestamp makes lastKey the most recent foreground move, and an event
                        // with an equal timestamp overwrites the earlier one.
                        if (event.getEventType() == 1) {
                            //将该event添加到sortedmap中
                            mySortedMap.put(event.getTimeStamp(), event);
                        }
                    } while (usageEvents.hasNextEvent());

                    if (!mySortedMap.isEmpty()) {
                        //只读取最后被切换的app
                        UsageEvents.Event stats = mySortedMap.get(mySortedMap.lastKey());
                        if (stats != null) {
                            //得到packagemName以及类
                            packageName = stats.getPackageName();
                            stats.getClassName();
                        }
                    }
                } else {
                    // Used only when the usage query returned no events at all. It takes the first
                    // process that reports foreground importance and whose reflected processState
                    // equals 2.
                    try {
                        //如果上面的方式无法获取到最新的运行的app
                        if (processStateField != null) {
                            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
                            if (lists != null) {
                                for (ActivityManager.RunningAppProcessInfo appProcess : lists) {
                                    //跳过不在前台运行的进程
                                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || processStateField.getInt(appProcess) != 2) {
                                        continue;
                                    }
                                    packageName = appProcess.processName;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("MonitorService", "checkActivity: " + e.toString());
                    }
                }
                curName = packageName;
            } else {
                // Before API 21, the top activity of the most recent task names the foreground
                // package.
                ActivityManager am = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = null;
                if (am != null) {
                    taskInfo = am.getRunningTasks(1);
                }

                if (taskInfo != null && taskInfo.size() > 0) {
                    ComponentName componentName = taskInfo.get(0).topActivity;
                    curName = componentName.getPackageName();
                    componentName.getClassName();
                }
            }
            currentPackage = curName;
            // Example: polls that see "", A, A and then B set packageChanged to true, false and
            // true, and the last poll leaves lastPackage = A.
            if (!currentPackage.equals(previousPackage)) {
                packageChanged = true;
            } else {
                packageChanged = false;
            }
            lastPackage = previousPackage;
            previousPackage = currentPackage;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("MonitorService", "checkActivity: " + e.toString());
        }
    }

    /**
     * Builds or reuses the overlay and attaches it full screen. The layout depends on "Pwd_Type",
     * defaulting to the number pad. A key listener turns Back into leaving to the home screen and
     * removing the overlay. The str argument is not read.
     */
    private void showLockView(String str) {
        if (view == null) {
            //通过密码类型加载布局
            if (SharedPrefs.getString(getApplicationContext(), "Pwd_Type", "").equals("pattern")) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_pattern, null);
            } else {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_number, null);
            }
            view.setBackgroundColor(getApplication().getResources().getColor(R.color.white));
            Log.i("tanchuan", "createFloatView: 加载View");
            bindViews(view);
            // Removal paths null view but leave needAddView false; resetting it here makes the
            // fresh view get addView instead of updateViewLayout.
            needAddView = true;
        }
        sessionLayout = (SessionRelativeLayout) view;
        if (needAddView) {
            windowManager.addView(view, windowParams);
            needAddView = false;
        } else {
            // Reached when a lock is requested while the overlay is already attached, such as a
            // bus request arriving over a locked app, so only one overlay window exists.
            windowManager.updateViewLayout(view, windowParams);
        }
        sessionLayout.setDispatchKeyEventListener(new SessionRelativeLayout.OnDispatchKeyEventListener() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean state = false;
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    Intent intent = new Intent();
                    // Going home hides the guarded app behind the launcher. When the foreground is
                    // this app itself, the overlay is only removed.
                    if (!currentPackage.equals(getPackageName())) {
                        //启动Launcher
                        intent.setAction(Intent.ACTION_MAIN)
                                .addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    if (sessionLayout.getParent() != null && isShow) {
                        if (view != null) {
                            windowManager.removeViewImmediate(view);
                        }
                        view = null;
                        isShow = false;
                        forgetShowing = false;

                    }
                    // Back is consumed so it never reaches the app underneath.
                    return true;
                } else {
                    // Delete is applied to the answer field by hand on key-down, trimming one
                    // character and keeping the cursor at the end; for example, "abc" becomes "ab"
                    // with the cursor at 2.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        String text = answerEdit.getText().toString();
                        if (text.length() > 0) {
                            text = text.substring(0, text.length() - 1);
                            answerEdit.setText(text);
                            answerEdit.setSelection(text.length());
                        }
                    }
                }
                return false;
            }
        });
        isShow = true;
    }

    /**
     * Called once from onCreate, so the overlay size is the display size measured at that moment.
     */
    private void initWindowParams() {
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        // API 26 and later accept only TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT > 25) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        windowParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE is not set, so the overlay takes key focus and the Back and Delete
        // keys reach the listener in showLockView. FLAG_SHOW_WHEN_LOCKED lets it appear over the
        // keyguard.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        windowParams.width = windowManager.getDefaultDisplay().getWidth();
        windowParams.height = windowManager.getDefaultDisplay().getHeight();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
    }

    /**
     * True only while a lock requested through the bus is showing. It makes the back button
     * visible and makes a successful unlock open AppLockActivity or PrivacyFolderActivity.
     */
    private boolean isLocked = false;

    /**
     * Looks up the controls in the freshly inflated overlay and wires its listeners. The pad
     * listener goes to whichever of the two pads the "Pwd_Type" layout contains. Called only from
     * showLockView for a new view, so listeners never stack.
     */
    private void bindViews(View view) {
        patternTipView = view.findViewById(R.id.tv_set_pattern);
        changeModelView = view.findViewById(R.id.tv_chang_model);
        resetView = view.findViewById(R.id.tv_reset);
        forgetButton = view.findViewById(R.id.forget);
        backButton = view.findViewById(R.id.back);
        if (isLocked) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        // The forget link appears only when a security answer has been saved.
        if (!SharedPrefs.getString(getApplicationContext(), "Question_answer", "").equals(""))
            forgetButton.setVisibility(View.VISIBLE);
        changeModelView.setVisibility(View.GONE);
        passwordLayout = view.findViewById(R.id.pwd_layout);
        forgetLayout = view.findViewById(R.id.forget_layout);
        doneRipple = view.findViewById(R.id.rv_done);
        questionEdit = view.findViewById(R.id.tv_question);
        answerEdit = view.findViewById(R.id.et_answer);
        if (SharedPrefs.getString(getApplicationContext(), "Pwd_Type", "").equals("pattern")) {
            patternLockView = view.findViewById(R.id.mlv);
            patternLockView.setOnValidatePasswordListener(this);
        } else {
            keypadView = view.findViewById(R.id.lnv);
            keypadView.setOnValidatePasswordListener(this);
            nextView = view.findViewById(R.id.tv_next);
            nextView.setVisibility(View.GONE);
        }
        setupQuestionInput();
        answerEdit.setFocusable(true);
        // Answers longer than 20 characters are cut off at input.
        answerEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        questions = getResources().getStringArray(R.array.question);
        // A stored index of 0 or more preselects that question, for example 2 shows questions[2].
        // The default -1 falls back to the first question with mPosition 0.
        if (SharedPrefs.getInt(MonitorService.this, "Question_possion", -1) >= 0) {
            mPosition = SharedPrefs.getInt(MonitorService.this, "Question_possion", -1);
            questionEdit.setText(questions[SharedPrefs.getInt(MonitorService.this, "Question_possion", -1)]);
        } else {
            mPosition = 0;
            questionEdit.setText(questions[0]);
        }
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏布局和menu
                if (!forgetShowing) {
                    // Swaps between the password panel and the security-question panel; the button
                    // label flips to say which one a second tap returns to.
                    passwordLayout.setVisibility(View.GONE);
                    forgetLayout.setVisibility(View.VISIBLE);
                    forgetButton.setText("Back");
                    forgetShowing = true;
                } else {
                    passwordLayout.setVisibility(View.VISIBLE);
                    forgetLayout.setVisibility(View.GONE);
                    forgetButton.setText("Forget");
                    forgetShowing = false;
                }
            }
        });
        doneRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The answer is checked only when it is non-empty and a question index is set.
                if (isAnswerFilled() && mPosition != -1) {
                    verifyAnswer();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLocked) {
                    Log.i("ThisAPPIsShow", "onClick: " + isLocked);
                    // Posts the "MainActivity" event that the bus subscription in onCreate handles
                    // by removing the overlay.
                    EventBus.getInstance().post(new RxBusBean("MainActivity", null));
                }
            }
        });
        Log.i("tanchuan", "createFloatView: initView");
    }


    /**
     * Marks the pattern wrong at once, blocks input while the shake runs, and clears the pattern
     * and re-enables input when it ends.
     */
    public void shakePatternLock() {
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                patternLockView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternLockView.setEnabled(true);
                patternLockView.clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        patternLockView.startAnimation(shake);
        patternLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
    }

    /**
     * Posts or replaces the ongoing storage notification under id 0 with a custom layout showing
     * sizeStr. Tapping it opens MainActivity.
     */
    public void showNotification(String sizeStr) {
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            String id = "0";
            CharSequence name = "channel_1";
            // Creating a channel with an id that already exists does not add a second channel, so
            // calling this every hour is harmless.
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(this)
                    .setTicker("新消息提醒")
                    .setSmallIcon(R.mipmap.logo).setChannelId(id);
            notification = builder.build();
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setOngoing(true);
            RemoteViews mRemoteViews = new RemoteViews(
                    getPackageName(), R.layout.customer_notitfication_layout);
            mRemoteViews.setTextViewText(R.id.noti_size, sizeStr);
            notification.contentView = mRemoteViews;
            Intent intent = new Intent(this, MainActivity.class);
            // Only the API 26+ path tags the MainActivity intent with fromType 1.
            intent.putExtra("fromType", 1);
            PendingIntent contentIntent = PendingIntent.getActivities(this, 0,
                    new Intent[]{intent}, 0);
            notification.contentIntent = contentIntent;
            // The ongoing flag is set on the built notification so the user cannot swipe it away.
            notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
            mNotificationManager.notify(0, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(this)
                    .setTicker("新消息提醒")
                    .setSmallIcon(R.mipmap.logo);
            notification = builder.build();
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setOngoing(true);
            RemoteViews mRemoteViews = new RemoteViews(
                    getPackageName(), R.layout.customer_notitfication_layout);
            mRemoteViews.setTextViewText(R.id.noti_size, sizeStr);
            notification.contentView = mRemoteViews;
            PendingIntent contentIntent = PendingIntent.getActivities(this, 0,
                    new Intent[]{new Intent(this, MainActivity.class)}, 0);
            notification.contentIntent = contentIntent;
            notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
            mNotificationManager.notify(0, notification);
        }
    }

    /**
     * Returns the package of the default launcher, or null when the HOME intent resolves to the
     * system chooser in package "android" (several launchers and none chosen) or the lookup
     * throws. monitorPackage compares the foreground package against this.
     */
    public static String getHomePackageName(Context context) {
        String packageName=null;
        try {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            final ResolveInfo res = context.getPackageManager().resolveActivity(intent, PackageManager.GET_META_DATA);
            if (res != null && res.activityInfo != null && !res.activityInfo.packageName.equals("android")) {
                packageName= res.activityInfo.packageName;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return packageName;
    }

    /**
     * Focusing the question field hides the keyboard and opens the question list; the popup is
     * built on the first focus and reused after that.
     */
    private void setupQuestionInput() {
        questionEdit.setOnFocusChangeListener((view, hasfocus) -> {
            KeyboardUtils.hideKeyboard(MonitorService.this.view);
            if (hasfocus) {
                if (mPopupWindow != null) {
                    try {
                        mPopupWindow.showAsDropDown(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showQuestionPopup(view);
                }
            }
        });
    }
    
    /**
     * Builds the question list popup anchored under the question field. A selection stores its
     * index in mPosition, shows its text and dismisses the popup. Dismissing clears focus, so the
     * next tap refocuses the field and reopens the list.
     */
    private void showQuestionPopup(View anchor) {
        View popwindow_view = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        mListView = (ListView) popwindow_view.findViewById(R.id.lv_question);
        mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_dropdown_tv, questions));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Firebase.getInstance(this).logEvent("设置密保问题界面",
                    "点击选择第" + position + "问题");
            mPosition = position;
            questionEdit.setText(questions[position]);
            mPopupWindow.dismiss();
        });
        mPopupWindow = new PopupWindow(popwindow_view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        // Returning false passes touches through to the popup's own handling.
        mPopupWindow.setTouchInterceptor((v, event) -> false
        );
        mPopupWindow.setOnDismissListener(() -> {
            questionEdit.clearFocus();
        });
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_white_radian_showder));
        try {
            mPopupWindow.showAsDropDown(anchor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks when the trimmed answer equals the stored answer and the selected question index
     * equals the stored one; both must match. On success the overlay is removed first, and a lock
     * requested through the bus then opens its destination screen.
     */
    private void verifyAnswer() {
        if (SharedPrefs.getString(getApplicationContext(), "Question_answer").equals(answerEdit.getText().toString().trim())
                && SharedPrefs.getInt(getApplicationContext(), "Question_possion") == mPosition) {
            if (isShow) {
                windowManager.removeViewImmediate(view);
                view = null;
                isShow = false;
                forgetShowing = false;
            }
            if (isLocked) {

                if (appLockFlag) {
                    Intent intent = new Intent(this, AppLockActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, PrivacyFolderActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
        }

    }

    private boolean isAnswerFilled() {
        return !TextUtils.isEmpty(answerEdit.getText());
    }

    /**
     * 确定是否获取到了SYSTEM_ALERT权限功能
     */
    public boolean hasOverlayPermission() {
        // Below API 23, overlay permission is granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(getApplicationContext());
    }


    /**
     * Null until the first MSG_APP_LIST load succeeds.
     */
    public List<ItemBean> getItemBeans() {
        return itemBeans;
    }

    /**
     * Only queues a reload; callers see new data through getItemBeans after the asynchronous load
     * finishes.
     */
    public void refreshItems() {
        Log.i("sendMsg", "sendMsg: ----");
        handler.sendEmptyMessage(MSG_APP_LIST);
    }

    public int getServiceCount() {
        return serviceCount;
    }

    /**
     * Registers the screen on, off and user-present receiver once per service instance; later
     * calls see the non-null field and return.
     */
    private void registerScreenReceiver() {
        if (screenStateReceiver == null) {
            screenStateReceiver = new CallShowScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(screenStateReceiver, filter);
        }
    }

    /**
     * Handles start intents carrying a "FirebaseMessagingType" of 0 or 1; any other value, or a
     * null intent after a sticky restart, does nothing.
     */
    private void handleFirebaseIntent(Intent intent) {
        if (intent != null) {
            int fromWhere = intent.getIntExtra("FirebaseMessagingType", -1);
            // This local is the intent's show flag and hides the overlay field of the same name
            // inside this method.
            boolean isShow = intent.getBooleanExtra("FirebaseMessagingShow", false);
            switch (fromWhere) {
                case 0:
                case 1:
                    try {
                        // If the ad is ready, the dialog type advances from the last one shown: 1
                        // goes to 2, 2 goes to 3, and anything else, such as 3, goes back to 1. If
                        // no ad is ready, the ad source is set to 0 and ads are requested instead
                        // of showing a dialog.
                        if (AdConfig.getInstance(this).isAdReady(0)) {
                            if (isShow) {
                                int commingDialogType = 1;
                                switch (AppSettings.getLastCloudDialogType()) {
                                    case 1:
                                        commingDialogType = 2;
                                        break;
                                    case 2:
                                        commingDialogType = 3;
                                        break;
                                }
                                DialogHelper.startTempDialog(this, commingDialogType);
                            }
                        } else {
                            AppSettings.setAdFrom(0);
                            AdConfig.getInstance(this).requestAd();
                            AdConfig.getInstance(this).requestAd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}

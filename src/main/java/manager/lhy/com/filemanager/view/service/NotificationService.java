/*
 * Background service that watches device and package events and prompts the user about memory,
 * battery temperature, new or removed apps and document-count growth. One main-thread handler runs
 * two self-repeating checks. Message 1 re-decides every 10 seconds whether the user counts as
 * active from the stored day. Message 2 measures memory use every 60 seconds. Broadcast receivers
 * react to battery and package changes, and a one-shot task at creation compares the document
 * count with the stored count. Every path uses the active-user flag set by message 1: active users
 * get a status-bar notification, while others get a full-screen activity only when nothing is
 * loading and the app is not in the foreground. Repeat prompts are spaced by timestamps kept in
 * AppSettings or SharedPrefs.
 */
package manager.lhy.com.filemanager.view.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import app.ui.adapter.AppConstants;
import app.ui.adapter.AppSettings;
import app.ui.adapter.DateUtils;
import app.ui.adapter.EventBus;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.FileUtils;
import app.ui.adapter.IntentHelper;
import app.ui.adapter.RxSchedulers;
import app.ui.adapter.SharedPrefs;
import app.ui.adapter.SystemUtils;
import app.ui.adapter.VirusNotification;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.CacheListItem;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.utils.Firebase;
import manager.lhy.com.filemanager.view.activity.AppRemoveNoticeActivity;
import manager.lhy.com.filemanager.view.activity.TempActivity;
import manager.lhy.com.filemanager.view.activity.VirusDatabaseUpdatedDialogActivity;
import manager.lhy.com.filemanager.view.receiver.NotificationBroadcastReceiver;

/**
 * Receivers and handler loops start in onCreate, and the receivers are released in onDestroy;
 * onStartCommand queues both handler checks again.
 */
public class NotificationService extends Service {
    /**
     * Registered in onCreate for package added and removed broadcasts, unregistered in onDestroy.
     */
    private PackageReceiver packageReceiver;
    /**
     * Registered in onCreate for ACTION_BATTERY_CHANGED, unregistered in onDestroy.
     */
    private BatteryReceiver batteryReceiver;
    private FileOperationService appAction;
    /**
     * Memory figures in whatever unit SystemUtils returns; overwritten on each message-2 check and
     * read only inside the handler.
     */
    private long totalMemory;
    private long availableMemory;
    private long usedMemory;
    /**
     * Written on an io thread by the timer task in onCreate and read afterwards on the main thread
     * in the same chain, so the read follows the write.
     */
    private int docCount;
    private String notificationServiceName;
    private NotificationManager mNotificationManager;
    /**
     * Each of the four Notification fields holds the last notification of its kind that was
     * posted, replaced on every call of the matching show method.
     */
    private Notification tempNotification;
    private Notification memoryNotification;
    private Notification appLockNotification;
    private Notification uninstallNotification;

    /**
     * A Handler created with no Looper argument binds to the thread that builds the service, the
     * main thread, so both checks run there and can post notifications or start activities
     * directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 keeps the active-user flag current and then reposts itself.
            if (msg.what == 1) {
                String day = DateUtils.getTodayDate();
                String lastDay = AppSettings.getLastDay();
                // First run, with no stored day: store today, treat the user as inactive and ask
                // for a full scan.
                if (TextUtils.isEmpty(lastDay)) {
                    AppSettings.setLastDay(day);
                    AppSettings.setActiveUser(false);
                    AppSettings.setNeedFullScan(true);
                } else {
                    // The user counts as active only while the stored day equals today, or when
                    // today's date is empty. When the day changes, lastDay is not updated here: the
                    // user stays inactive until MainActivity records the new day on the next visit.
                    if (TextUtils.isEmpty(day) || day.equals(lastDay)) {
                        AppSettings.setActiveUser(true);
                        AppSettings.setLastDay(day);
                    } else {
                        AppSettings.setActiveUser(false);
                        AppSettings.setNeedFullScan(true);
                    }
                }
                // Reposts message 1 after 10 000 ms, which keeps the check repeating for as long
                // as the handler has messages.
                handler.sendEmptyMessageDelayed(1, 10000);
            } else if (msg.what == 2) {
                // Only OutOfMemoryError is caught here; when it occurs, size keeps its previous
                // value and the threshold test below uses the last reading.
                try {
                    //计算可用
                    availableMemory = SystemUtils.getAvailableMemory(NotificationService.this);
                    //计算总共
                    totalMemory = SystemUtils.getTotalMemory();
                    //计算使用与总内存比例
                    usedMemory = Math.abs(totalMemory - availableMemory);
                    // Integer percentage of memory in use, truncated. For example, total 4000 and
                    // available 1000 give used 3000, so 3000 * 100 / 4000 = 75, which is above the
                    // 70 threshold.
                    size = usedMemory * 100 / totalMemory;
                } catch (OutOfMemoryError e) {

                }
                Log.i("mUsedMem", "handleMessage: " + size);
                // Strictly greater than 70, so exactly 70 percent does not prompt.
                if (size > 70) {
                    // The preference defaults to true, so memory prompts are on until the key is
                    // stored as false.
                    if (SharedPrefs.getBoolean(getApplicationContext(), "isSHowMemoryNoti", true)) {
                        if (AppSettings.isActiveUser()) {
                            // 1000 * 60 * 30 is 1 800 000 ms, so 30 minutes. The timestamp is
                            // written only when a prompt is actually shown, so later checks keep
                            // retrying until one gets through.
                            if (System.currentTimeMillis() - AppSettings.getLastNotiMemory() >= 1000 * 60 * 30) {
                                showMemoryNotification();
                                AppSettings.setLastNotiMemory(System.currentTimeMillis());
                            }
                        } else {
                            // The inactive-user dialog shares the same timestamp as the
                            // notification. It is skipped while AppConstants.isLoading is set or
                            // the app is in the foreground, and in that case the timestamp is not
                            // advanced.
                            if (!AppConstants.isLoading && (System.currentTimeMillis() - AppSettings.getLastNotiMemory() >= 1000 * 60 * 30) && !FileManagerApplication.appForeground) {
                                showMemoryDialog();
                                AppSettings.setLastNotiMemory(System.currentTimeMillis());
                            }
                        }
                    }

                }
                // Reposts message 2 after 60 000 ms to keep the memory check repeating.
                handler.sendEmptyMessageDelayed(2, 60000);
            }
        }
    };
    /**
     * Last computed memory-use percentage. It stays 0 until the first successful reading.
     */
    long size;

    @Override
    public void onCreate() {
        // Order matters only in that the receivers and handler messages are set up here, and the
        // queued messages are handled after onCreate returns, once mNotificationManager below has
        // been assigned.
        super.onCreate();
        appAction = new AppActionImpl(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI. Without this data scheme the filter would
        // not match them, and PackageReceiver would never run.
        intentFilter.addDataScheme("package");
        packageReceiver = new PackageReceiver();

        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the current
        // battery state at once and the temperature check can run immediately.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();


        registerReceiver(packageReceiver, intentFilter);
        registerReceiver(batteryReceiver, filter);

        // Queues the first run of both checks. Each one then reposts itself from handleMessage.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
        notificationServiceName = NOTIFICATION_SERVICE;
        // Fetched here but used only by the show-notification methods, which run later from
        // handler or receiver callbacks.
        mNotificationManager =
                (NotificationManager) getSystemService(notificationServiceName);

        // One-shot task: after 1 ms it counts documents on an io thread, then compares the count
        // with the stored one on the main thread.
        Observable.timer(1, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        docCount = FileUtils.countDocuments(0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The stored count defaults to the current count, so the very first run
                        // never prompts. A prompt needs growth: stored 10 and now 12 passes, while
                        // 12 and 12 does not.
                        if (docCount > SharedPrefs.getInt(getApplicationContext(), "last_doc_num_noti", docCount)) {
                            int num = docCount - SharedPrefs.getInt(getApplicationContext(), "last_doc_num_noti", docCount);
                            if (AppSettings.isActiveUser()) {
                                Log.e("-------", "---------show notification");
                                showVirusNotificationIfDue();
                            } else {
                                Log.e("-------", "---------show dialog");
                                showVirusDialogIfDue();
                            }
                        }
                        // The baseline is always overwritten with the current count, prompted or
                        // not. If the count drops from 12 to 8, 8 is stored, and a later 9 would
                        // prompt.
                        SharedPrefs.putInt(getApplicationContext(), "last_doc_num_noti", docCount);

                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // SplashActivity may start this service with startForegroundService.
        IntentHelper.init(this);
        // Queues both checks again on every start request, in addition to the ones queued in
        // onCreate.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
        // The default Service implementation returns START_STICKY, or its compatibility variant on
        // old targets.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered: clients calling bindService receive no binder.
        return null;
    }

    /**
     * Posts the temperature notification. The notification id, channel id, PendingIntent request
     * code and "type" extra are all 1001.
     */
    private void showTempNotification() {
        Firebase.getInstance(getApplicationContext()).logEvent("NOTI", "temp");
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not duplicate it, so calling this on every notification is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("1001", "channel_1", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);

            // On API 26 and up the small icon is dialog_temp, while the pre-26 branch uses the
            // logo.
            Notification.Builder builder = new Notification.Builder(NotificationService.this).setSmallIcon(R.mipmap.dialog_temp).setChannelId("1001");
            tempNotification = builder.build();
            builder.setPriority(Notification.PRIORITY_HIGH);
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notitfication_layout);
            // The figure shown is the constant 38, the same as the BatteryReceiver threshold,
            // placed between two grey small-text resource strings. It is not the measured
            // temperature.
            remoteViews.setTextViewText(R.id.size_tv, Html.fromHtml("<font color='#636363'><small>" + getResources().getString(R.string.temp_over) + " </small></font>"
                    + 38 + "℃<font color='#636363'><small>"
                    + getResources().getString(R.string.may) + "</small></font>"));
            remoteViews.setTextViewText(R.id.tv2, getResources().getString(R.string.tempNotification));
            remoteViews.setImageViewResource(R.id.noti_iv, R.mipmap.noti_cpu);
            remoteViews.setTextViewText(R.id.noti_btn, getResources().getString(R.string.clean));
            tempNotification.contentView = remoteViews;
            // A tap broadcasts NOTI_CLICK with type 1001 to NotificationBroadcastReceiver, which
            // decides what to open.
            Intent intent1 = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent1.putExtra("type", 1001);
            intent1.setAction("NOTI_CLICK");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(NotificationService.this, 1001, intent1, 0);
            tempNotification.contentIntent = pendingIntent;

            // A swipe-away broadcasts NOTI_DELETE with the same request code. The two
            // PendingIntents stay distinct because their actions differ.
            Intent intent = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent.setAction("NOTI_DELETE");
            intent.putExtra("type", 1001);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(NotificationService.this, 1001, intent, 0);
            tempNotification.deleteIntent = deleteIntent;
            // Posting with id 1001 replaces any temperature notification already shown, so at most
            // one is visible.
            mNotificationManager.notify(1001, tempNotification);
        } else {

            // Before API 26: the same layout, texts and intents, with no channel.
            Notification.Builder builder = new Notification.Builder(NotificationService.this).setSmallIcon(R.mipmap.logo);
            tempNotification = builder.build();
            builder.setPriority(Notification.PRIORITY_HIGH);
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notitfication_layout);
            remoteViews.setTextViewText(R.id.size_tv, Html.fromHtml("<font color='#636363'><small>" + getResources().getString(R.string.temp_over) + " </small></font>"
                    +38 + "℃<font color='#636363'><small>"
                    + getResources().getString(R.string.may) + "</small></font>"));
            remoteViews.setTextViewText(R.id.tv2, getResources().getString(R.string.tempNotification));
            remoteViews.setImageViewResource(R.id.noti_iv, R.mipmap.noti_cpu);
            remoteViews.setTextViewText(R.id.noti_btn, getResources().getString(R.string.clean));
            tempNotification.contentView = remoteViews;
            Intent intent1 = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent1.putExtra("type", 1001);
            intent1.setAction("NOTI_CLICK");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(NotificationService.this, 1001, intent1, 0);
            tempNotification.contentIntent = pendingIntent;

            Intent intent = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent.setAction("NOTI_DELETE");
            intent.putExtra("type", 1001);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(NotificationService.this, 1001, intent, 0);
            tempNotification.deleteIntent = deleteIntent;
            mNotificationManager.notify(1001, tempNotification);
        }

    }

    /**
     * Full-screen alternative for inactive users: TempActivity with dialogType 1.
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
     */
    private void showTempDialog() {
        Intent intent = new Intent(this, TempActivity.class);
        intent.putExtra("dialogType", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Memory notification, using id, channel, request code and type 1002. It follows the same
     * construction order as showTempNotification.
     */
    private void showMemoryNotification() {
        // Each show method logs an event under "NOTI" with its own label before building the
        // notification.
        Firebase.getInstance(getApplicationContext()).logEvent("NOTI", "memory");
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("1002", "channel_2", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(NotificationService.this).setSmallIcon(R.mipmap.logo).setChannelId("1002");
            memoryNotification = builder.build();
            builder.setPriority(Notification.PRIORITY_HIGH);
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notitfication_layout);
            remoteViews.setTextViewText(R.id.size_tv, getResources().getString(R.string.memory_usage_is_heavy));
            // Unlike the temperature notification, this title is plain resource text drawn in
            // black instead of HTML.
            remoteViews.setTextColor(R.id.size_tv, getResources().getColor(R.color.black));
            remoteViews.setTextViewText(R.id.tv2, getResources().getString(R.string.release_memory_adn_clean));
            remoteViews.setImageViewResource(R.id.noti_iv, R.mipmap.noti_memory);
            remoteViews.setTextViewText(R.id.noti_btn, getResources().getString(R.string.boosts));
            memoryNotification.contentView = remoteViews;

            Intent intent1 = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent1.putExtra("type", 1002);
            intent1.setAction("NOTI_CLICK");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(NotificationService.this, 1002, intent1, 0);
            memoryNotification.contentIntent = pendingIntent;

            Intent intent = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent.setAction("NOTI_DELETE");
            intent.putExtra("type", 1002);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(NotificationService.this, 1002, intent, 0);
            memoryNotification.deleteIntent = deleteIntent;
            // Id 1002 replaces any memory notification already shown.
            mNotificationManager.notify(1002, memoryNotification);
        } else {
            Notification.Builder builder = new Notification.Builder(NotificationService.this).setSmallIcon(R.mipmap.logo);
            memoryNotification = builder.build();
            builder.setPriority(Notification.PRIORITY_HIGH);
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notitfication_layout);
            remoteViews.setTextViewText(R.id.size_tv, getResources().getString(R.string.memory_usage_is_heavy));
            remoteViews.setTextColor(R.id.size_tv, getResources().getColor(R.color.black));
            remoteViews.setTextViewText(R.id.tv2, getResources().getString(R.string.release_memory_adn_clean));
            remoteViews.setImageViewResource(R.id.noti_iv, R.mipmap.noti_memory);
            remoteViews.setTextViewText(R.id.noti_btn, getResources().getString(R.string.boosts));
            memoryNotification.contentView = remoteViews;

            Intent intent1 = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent1.putExtra("type", 1002);
            intent1.setAction("NOTI_CLICK");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(NotificationService.this, 1002, intent1, 0);
            memoryNotification.contentIntent = pendingIntent;

            Intent intent = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent.setAction("NOTI_DELETE");
            intent.putExtra("type", 1002);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(NotificationService.this, 1002, intent, 0);
            memoryNotification.deleteIntent = deleteIntent;
            mNotificationManager.notify(1002, memoryNotification);
        }
    }

    /**
     * Memory alternative for inactive users: TempActivity with dialogType 0.
     */
    private void showMemoryDialog() {
        Intent intent = new Intent(this, TempActivity.class);
        intent.putExtra("dialogType", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * App-lock notification, triggered by package installs. Id, channel, request code and "type"
     * extra are all 1003, and the construction order matches the other show methods.
     */
    private void showAppLockNotification() {
        Firebase.getInstance(getApplicationContext()).logEvent("NOTI", "applock");
        if (Build.VERSION.SDK_INT >= 26) {
            // Channel "1003" is separate from the others, so each notification kind has its own
            // channel settings on API 26 and up.
            NotificationChannel channel = new NotificationChannel("1003", "channel_3", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);


            Notification.Builder builder = new Notification.Builder(NotificationService.this).setSmallIcon(R.mipmap.logo).setChannelId("1003");
            appLockNotification = builder.build();
            builder.setPriority(Notification.PRIORITY_HIGH);
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notitfication_layout);
            remoteViews.setTextViewText(R.id.size_tv, getResources().getString(R.string.protect_yout_app));
            remoteViews.setTextColor(R.id.size_tv, getResources().getColor(R.color.black));
            remoteViews.setTextViewText(R.id.tv2, getResources().getString(R.string.make_your_privacy_safe));
            remoteViews.setImageViewResource(R.id.noti_iv, R.mipmap.noti_lock);
            remoteViews.setTextViewText(R.id.noti_btn, getResources().getString(R.string.lock));
            appLockNotification.contentView = remoteViews;

            Intent intent1 = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent1.putExtra("type", 1003);
            intent1.setAction("NOTI_CLICK");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(NotificationService.this, 1003, intent1, 0);
            appLockNotification.contentIntent = pendingIntent;

            Intent intent = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent.setAction("NOTI_DELETE");
            intent.putExtra("type", 1003);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(NotificationService.this, 1003, intent, 0);
            appLockNotification.deleteIntent = deleteIntent;
            mNotificationManager.notify(1003, appLockNotification);
        } else {
            Notification.Builder builder = new Notification.Builder(NotificationService.this).setSmallIcon(R.mipmap.logo);
            appLockNotification = builder.build();
            builder.setPriority(Notification.PRIORITY_HIGH);
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notitfication_layout);
            remoteViews.setTextViewText(R.id.size_tv, getResources().getString(R.string.protect_yout_app));
            remoteViews.setTextColor(R.id.size_tv, getResources().getColor(R.color.black));
            remoteViews.setTextViewText(R.id.tv2, getResources().getString(R.string.make_your_privacy_safe));
            remoteViews.setImageViewResource(R.id.noti_iv, R.mipmap.noti_lock);
            remoteViews.setTextViewText(R.id.noti_btn, getResources().getString(R.string.lock));
            appLockNotification.contentView = remoteViews;

            Intent intent1 = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent1.putExtra("type", 1003);
            intent1.setAction("NOTI_CLICK");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(NotificationService.this, 1003, intent1, 0);
            appLockNotification.contentIntent = pendingIntent;

            Intent intent = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent.setAction("NOTI_DELETE");
            intent.putExtra("type", 1003);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(NotificationService.this, 1003, intent, 0);
            appLockNotification.deleteIntent = deleteIntent;
            mNotificationManager.notify(1003, appLockNotification);
        }


    }

    /**
     * App-lock alternative for inactive users: TempActivity with dialogType 2.
     */
    private void showAppLockDialog() {
        Intent intent = new Intent(this, TempActivity.class);
        intent.putExtra("dialogType", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Uninstall notification, using id, channel, request code and type 1004. The random argument
     * is inserted as-is before "MB". The Notification is kept in uninstallNotification.
     */
    private void showUninstallNotification(String random) {
        // Called only for active users, with the size string PackageReceiver builds from a random
        // value.
        Firebase.getInstance(getApplicationContext()).logEvent("NOTI", "uninstall");
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("1004", "channel_4", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(NotificationService.this).setSmallIcon(R.mipmap.logo).setChannelId("1004");
            uninstallNotification = builder.build();
            builder.setPriority(Notification.PRIORITY_HIGH);
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notitfication_layout);
            // For example, random "3.47" yields "3.47MB" followed by the residual-files label in
            // small grey text.
            remoteViews.setTextViewText(R.id.size_tv, Html.fromHtml(random + "MB<font color='#636363'><small>"
                    + getResources().getString(R.string.residual_files)
                    + "</small></font>"));
            remoteViews.setTextViewText(R.id.tv2, getResources().getString(R.string.suggest_to_clean_up));
            remoteViews.setImageViewResource(R.id.noti_iv, R.mipmap.noti_uninstall);
            remoteViews.setTextViewText(R.id.noti_btn, getResources().getString(R.string.scan));
            uninstallNotification.contentView = remoteViews;

            Intent intent1 = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent1.putExtra("type", 1004);
            intent1.setAction("NOTI_CLICK");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(NotificationService.this, 1004, intent1, 0);
            uninstallNotification.contentIntent = pendingIntent;

            Intent intent = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent.setAction("NOTI_DELETE");
            intent.putExtra("type", 1004);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(NotificationService.this, 1004, intent, 0);
            uninstallNotification.deleteIntent = deleteIntent;
            mNotificationManager.notify(1004, uninstallNotification);
        } else {

            Notification.Builder builder = new Notification.Builder(NotificationService.this).setSmallIcon(R.mipmap.logo);
            uninstallNotification = builder.build();
            builder.setPriority(Notification.PRIORITY_HIGH);
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notitfication_layout);
            remoteViews.setTextViewText(R.id.size_tv, Html.fromHtml(random + "MB<font color='#636363'><small>"
                    + getResources().getString(R.string.residual_files)
                    + "</small></font>"));
            remoteViews.setTextViewText(R.id.tv2, getResources().getString(R.string.suggest_to_clean_up));
            remoteViews.setImageViewResource(R.id.noti_iv, R.mipmap.noti_uninstall);
            remoteViews.setTextViewText(R.id.noti_btn, getResources().getString(R.string.scan));
            uninstallNotification.contentView = remoteViews;

            Intent intent1 = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent1.putExtra("type", 1004);
            intent1.setAction("NOTI_CLICK");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(NotificationService.this, 1004, intent1, 0);
            uninstallNotification.contentIntent = pendingIntent;

            Intent intent = new Intent(NotificationService.this, NotificationBroadcastReceiver.class);
            intent.setAction("NOTI_DELETE");
            intent.putExtra("type", 1004);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(NotificationService.this, 1004, intent, 0);
            uninstallNotification.deleteIntent = deleteIntent;
            mNotificationManager.notify(1004, uninstallNotification);
        }

    }

    /**
     * For inactive users after an uninstall, this decides whether to open AppRemoveNoticeActivity
     * for the package. queryCacheSize feeds the emitter: it sends an item when a cache size above
     * 0 is reported, and completes when the lookup fails or reports no cache.
     */
    private void showResidualFilesNotice(final String packageName) {
        // BUFFER backpressure; at most one item is ever emitted per call.
        Flowable.create(new FlowableOnSubscribe<CacheListItem>() {
            @Override
            public void subscribe(FlowableEmitter<CacheListItem> e) throws Exception {
                queryCacheSize(packageName, e);
            }
        }, BackpressureStrategy.BUFFER)
                .compose(RxSchedulers.<CacheListItem>singleIoMain())
                .subscribe(new Consumer<CacheListItem>() {
                    @Override
                    public void accept(CacheListItem cacheListItem) throws Exception {
                        // A reported cache means no prompt. queryCacheSize emits only items with
                        // cacheSize above 0, and it does not complete after emitting, so in that
                        // case the completion action below never runs either.
                        if (cacheListItem.cacheSize > 0) return;

                        // The loading flag is checked when the result arrives, not when the
                        // uninstall broadcast came in.
                        if (!AppConstants.isLoading) {
                            Intent intent = new Intent(NotificationService.this, AppRemoveNoticeActivity.class);
                            intent.putExtra("intent_pck_name", packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are swallowed, so a failed query shows no prompt.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    // Completion is the path that opens the notice: the size lookup failed,
                    // reported no cache, or the reflective call threw InvocationTargetException.
                    @Override
                    public void run() throws Exception {
                        if (!AppConstants.isLoading) {
                            Intent intent = new Intent(NotificationService.this, AppRemoveNoticeActivity.class);
                            intent.putExtra("intent_pck_name", packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Cached reflective handle to getPackageSizeInfo, looked up once and reused on later calls.
     */
    private Method packageSizeMethod;
    /**
     * Last item built by the size callback. It is shared across calls and is not cleared before a
     * new query.
     */
    private CacheListItem cacheItem = null;
    /**
     * Running sum of all cache sizes reported by successful callbacks. Nothing shown here resets
     * it.
     */
    long totalCacheSize;

    /**
     * Sends its result through the emitter. The returned field is ignored by
     * showResidualFilesNotice.
     */
    private CacheListItem queryCacheSize(final String pckName, final FlowableEmitter<CacheListItem> emitter) {

        // getPackageSizeInfo is a hidden API, so it is looked up by reflection
        try {
            if (packageSizeMethod == null)
                packageSizeMethod = getPackageManager().getClass().
                        getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        try {
            // The observer is invoked back with the package's stats, and the emitter is driven
            // from inside that callback.
            packageSizeMethod.invoke(getPackageManager(), pckName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {

                    synchronized (this) {
                        // A failed query or a cache of 0 or less completes the stream, which leads
                        // to the notice activity when nothing is loading.
                        if (!succeeded || stats.cacheSize <= 0) {
                            emitter.onComplete();
                            return;
                        }
                        try {
                            try {
                                // Builds an item from the package label, icon and cache size. If
                                // the label lookup throws NameNotFoundException, nothing is
                                // emitted and the stream is not completed, so no prompt follows.
                                cacheItem = new CacheListItem(stats.packageName, getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(stats.packageName, PackageManager.GET_META_DATA)).toString(), SystemUtils.getAppIcon(stats.packageName, NotificationService.this), stats.cacheSize);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                            // Added before emitting, so the running total includes every reported
                            // cache, even one whose item failed to build under OutOfMemoryError.
                            totalCacheSize += stats.cacheSize;
                            emitter.onNext(cacheItem);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Blocks the calling thread for 30 ms after issuing the size request.
            SystemClock.sleep(30);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e2) {
            // From Android 8 on, apps targeting 26+ get UnsupportedOperationException here: no
            // size is known, which the completion action treats like "no cache".
            e2.printStackTrace();
            emitter.onComplete();
        }
        // May be null or an item from an earlier query, since only the callback assigns it.
        return cacheItem;
    }

    /**
     * Posts the virus notification only when 30 minutes have passed since "notifi_last_time". A
     * missing key reads as 0, so the first call always passes; this method reads the timestamp but
     * does not write it.
     */
    private void showVirusNotificationIfDue() {
        Log.e("--------", "------------显示通知2" + (System.currentTimeMillis() - SharedPrefs.getLong(getApplicationContext(), "notifi_last_time", 0) < 1000 * 60 * 30));
        if (System.currentTimeMillis() - SharedPrefs.getLong(getApplicationContext(), "notifi_last_time", 0) >= 1000 * 60 * 30) {
            Log.e("--------", "------------显示通知2");
            VirusNotification.showVirusNotification(getApplicationContext());
            return;
        }
    }

    /**
     * Opens the virus-database dialog only when nothing is loading, the app is in the background,
     * and 30 minutes have passed since "dialog_last_time". The timestamp is read here but not
     * written.
     */
    private void showVirusDialogIfDue() {
        if (!AppConstants.isLoading && (!FileManagerApplication.appForeground) && System.currentTimeMillis() - SharedPrefs.getLong(getApplicationContext(), "dialog_last_time", 0) >= 1000 * 60 * 30) {
            Log.e("--------", "------------显示dialog2");
            startActivity(new Intent(NotificationService.this, VirusDatabaseUpdatedDialogActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers must be unregistered here, because they were registered on this service's
        // context in onCreate.
        unregisterReceiver(packageReceiver);
        unregisterReceiver(batteryReceiver);
        Log.i("NotificationService", "onDestroy: ");
    }

    /**
     * Reacts to battery updates. The same two-branch gating as the memory check applies, with its
     * own timestamp and preference key.
     */
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The temperature extra is in tenths of a degree Celsius: 385 gives 38.5, which is
                // above 38 and prompts, while 380 gives 38.0, which does not. A missing extra
                // defaults to 300, so 30.0.
                float temper = (float) intent.getIntExtra("temperature", 300) * 0.1f;
                if (temper > 38) {

                    // The preference defaults to true. The 30-minute gap is measured from
                    // getLastNotiTemp, which is only updated when a prompt is shown.
                    if (SharedPrefs.getBoolean(context, "isSHowTempNoti", true)) {
                        if (AppSettings.isActiveUser()) {
                            if (System.currentTimeMillis() - AppSettings.getLastNotiTemp() >= 1000 * 60 * 30) {
                                Log.i("", "onReceive: ");
                                showTempNotification();
                                AppSettings.setLastNotiTemp(System.currentTimeMillis());
                            }
                        } else {
                            // Inactive users get the full-screen dialog only when nothing is
                            // loading and the app is in the background, under the same 30-minute
                            // gap.
                            if (!AppConstants.isLoading && (System.currentTimeMillis() - AppSettings.getLastNotiTemp() >= 1000 * 60 * 30) && !FileManagerApplication.appForeground) {
                                showTempDialog();
                                AppSettings.setLastNotiTemp(System.currentTimeMillis());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles installs and removals. It always posts an EventBus event, then prompts according to
     * the preferences and the active-user flag.
     */
    class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Strips the scheme from the data URI, so "package:com.example.app" becomes
                // "com.example.app"; if there is no data, pck is null.
                String pck = intent.getDataString() != null ? intent.getDataString().replace("package:", "") : null;
                // Posted for every install, whatever the notification preference, so listeners can
                // refresh their app lists.
                RxBusBean rxBusBean = new RxBusBean("AppUserAppsInstall", pck);
                EventBus.getInstance().post(rxBusBean);
                if (SharedPrefs.getBoolean(context, "isSHowLockNoti", true)) {
                    if (AppSettings.isActiveUser()) {
                        // No time gap applies here: every install by an active user posts
                        // notification 1003 again, replacing the previous one.
                        showAppLockNotification();
                    } else {
                        if (!AppConstants.isLoading && !FileManagerApplication.appForeground) {
                            showAppLockDialog();
                        }
                    }
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // Extracted the same way as for installs and sent with the uninstall event.
                String pck = intent.getDataString() != null ? intent.getDataString().replace("package:", "") : null;

                RxBusBean rxBusBean = new RxBusBean("AppUserAppsFragmentUninstall", pck);
                EventBus.getInstance().post(rxBusBean);

                // Active users get the uninstall notification straight away, while inactive users
                // go through the cache-size query first.
                if (SharedPrefs.getBoolean(context, "isSHowUninstallNoti", true)) {
                    if (AppSettings.isActiveUser()) {
                        Random random = new Random();
                        // A value from 0 up to, but not including, 10. "0.00" formats it with two
                        // decimals, so 3.4712 becomes "3.47". DecimalFormat uses the default
                        // locale, so the separator may be a comma.
                        double v = random.nextDouble() * 10;
                        DecimalFormat f = new DecimalFormat("0.00");
                        String num = f.format(v);
                        showUninstallNotification(num);
                    } else {
                        // Returns from the whole receiver: nothing further happens while loading
                        // or while the app is in the foreground.
                        if (AppConstants.isLoading || FileManagerApplication.appForeground)
                            return;
                        String dataString = intent.getDataString();
                        // Without a data string there is no package name to look up, so the
                        // residual-files check is skipped.
                        if (TextUtils.isEmpty(dataString))
                            return;
                        String packageName = dataString.replace("package:", "");
                        // Starts the asynchronous cache query. Any notice activity is opened later
                        // from its subscriber.
                        showResidualFilesNotice(packageName);
                    }
                }
            }
        }
    }
}

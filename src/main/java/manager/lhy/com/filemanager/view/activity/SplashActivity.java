/*
 * Shows a full-screen splash screen that asks for storage and accounts permissions before the app
 * goes on. onCreate prepares the service connection and requests ads, initView looks up the views,
 * and initData subscribes to the permission request. A grant binds and starts the monitor and
 * notification services, fades in the two text lines over five seconds, and at the end posts
 * message 2 to the handler, which opens MainActivity and finishes. A denial shows a dialog whose
 * Settings button opens this app's system settings page. Returning from that page requests the
 * permissions again through onActivityResult, which repeats the same grant or denial handling.
 */
package manager.lhy.com.filemanager.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.adapter.AdConfig;
import app.ui.adapter.AdController;
import app.ui.adapter.IntentHelper;
import app.common.PermissionRequest;
import io.reactivex.functions.Consumer;
import app.ui.adapter.StoragePermissionChecker;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.utils.Firebase;
import manager.lhy.com.filemanager.view.service.MonitorService;
import manager.lhy.com.filemanager.view.service.NotificationService;

public class SplashActivity extends BaseActivity {
    private ImageView logo;
    private ProgressBar progressBar;
    private TextView textView,subtitleView;
    private FrameLayout frameLayout;
    private TextView timeView;
    /**
     * Seconds shown in timeView, first as "5s" when the permissions are granted; message 1 counts
     * it down once per second, so the text reads 5s, 4s, 3s, 2s, 1s.
     */
    private int countdown = 5; // 5 second countdown
    private AlphaAnimation fadeAnimation;
    /**
     * Progress value for message 0, starting at 0 and growing by 4 per message, so the chain runs
     * 26 times (0 to 104) and stops once count passes 100.
     */
    private int count;
    /**
     * Built by the first showPermissionDialog call and reused on later denials; onActivityResult
     * dismisses it when a retry is granted.
     */
    private AlertDialog permissionDialog;
    /**
     * Created in onCreate; bindMonitorService and onDestroy pass this same instance to bindService
     * and unbindService, and unbinding needs the instance that was bound.
     */
    private ServiceConnection serviceConnection;
    /**
     * Set when the bind completes and cleared on disconnect, so it stays null until
     * onServiceConnected runs; message 3 passes it on as it is.
     */
    public MonitorService monitorService;
    /**
     * Holds the result of the last bindService call so that onDestroy unbinds only a connection
     * that was actually bound, since unbinding one that was not throws.
     */
    private boolean serviceBound = false;
    /**
     * Tags the settings-page launch so onActivityResult can tell its result apart.
     */
    private int requestCode = 1;

    @Override
    protected void onCreate() {
        //set full screen effect
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        Firebase.getInstance(getApplicationContext()).logEvent("SplashActicity", "show");

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // The cast expects the binder that MonitorService hands out as its LocalBinder;
                // any other binder type would throw ClassCastException here.
                MonitorService.LocalBinder binder = (MonitorService.LocalBinder) service;
                monitorService = binder.getService();
            }
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                monitorService = null;
            }
        };
        Log.i("ads--->", "onCreate: "+AdController.isAdAllowed(this,"home")+"   "+("1".equals(AdController.getConfigValue("home_enter_ad", "1"))));
        // Ads on entry need both the "home" placement to be allowed and the "home_enter_ad" config
        // to equal "1"; the second argument "1" is the fallback handed to getConfigValue.
        if (AdController.isAdAllowed(this,"home") && "1".equals(AdController.getConfigValue("home_enter_ad", "1"))){
            AdConfig.getInstance(this).loadFullScreenAd();
        }
        AdConfig.getInstance(this).loadFullScreenAd();
        AdConfig.getInstance(this).loadBannerAd();
    }

    @Override
    protected void initView() {
        // Find Splash XML items
        progressBar = findViewById(R.id.progressBar);
        logo = findViewById(R.id.logo);
        textView = findViewById(R.id.tv);
        subtitleView = findViewById(R.id.tv1);
        frameLayout = findViewById(R.id.framelayout);
        timeView = findViewById(R.id.time);
    }

    @Override
    protected void initData() {
        // request permission
        PermissionRequest permissionRequest = new PermissionRequest(this);
        // Both permissions are asked for together; the raw Consumer receives an Object, so accept
        // casts it to Boolean before branching on it.
        permissionRequest
                .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.GET_ACCOUNTS)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handlePermissionResult((Boolean) o);
                    }

                    public void handlePermissionResult(Boolean o)
                            throws Exception {
                        // Granted path: the monitor service is bound so monitorService gets a
                        // reference, and it is also handed to startServiceCompat together with
                        // NotificationService.
                        if (o) {
                            //Start new service
                            bindMonitorService();
                            IntentHelper.startServiceCompat(SplashActivity.this,new Intent(SplashActivity.this, MonitorService.class));
                            //notification
                            IntentHelper.startServiceCompat(SplashActivity.this,new Intent(SplashActivity.this, NotificationService.class));
                            // Loading banner ad
                            AdConfig.getInstance(FileManagerApplication.getInstance()).loadBannerAd();

                            timeView.setText(countdown + "s");
                            textView.setVisibility(View.VISIBLE);
                            subtitleView.setVisibility(View.VISIBLE);

                            // One AlphaAnimation from transparent to opaque over 5000 ms drives
                            // both text views, and its end, not the countdown, posts message 2 and
                            // so moves on to MainActivity.
                            fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
                            fadeAnimation.setDuration(5000);
                            textView.startAnimation(fadeAnimation);
                            subtitleView.startAnimation(fadeAnimation);
                            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    textView.clearAnimation();
                                    subtitleView.clearAnimation();
                                    handler.sendEmptyMessage(2);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        } else {
                            // A denial that arrives after finish() has been called shows nothing,
                            // because a dialog cannot be shown for an activity that is going away.
                            if (!isFinishing()) {
                                showPermissionDialog(getResources().getString(R.string.to_ensure_normal));
                            }
                        }
                    }
                });
    }

    @Override
    protected void initListener() {

    }

    public void bindMonitorService() {
        Intent intent = new Intent(this, MonitorService.class);
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind from the service if it is bound
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates the dialog on the first call only and later reuses it, replacing just the title and
     * message. Cancel logs the choice, dismisses and finishes the splash. Settings opens the
     * system details page for this package and waits for its result under requestCode, which
     * onActivityResult handles.
     */
    public void showPermissionDialog(String alertMessage) {
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(this)
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Firebase.getInstance(getApplicationContext()).logEvent("SplashActicity", "clicl to dimiss");
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.Settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Firebase.getInstance(getApplicationContext()).logEvent("SplashActicity", "click to setting");
                            // The details-settings action expects a "package:" URI that names the
                            // app whose page it opens.
                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivityForResult(intent, requestCode);
                        }
                    }).create();
        }
        permissionDialog.setTitle("Title");
        permissionDialog.setMessage(alertMessage);
        permissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the settings screen asks again; a second denial shows the dialog again.
        if(requestCode==this.requestCode){
            PermissionRequest permissionRequest = new PermissionRequest(this);
            permissionRequest
                    .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS)
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handlePermissionResult((Boolean) o);
                        }
                        public void handlePermissionResult(Boolean o) throws Exception {
                            if (o) {
                                // Dismisses the dialog left from the denial, but only while it is
                                // still showing and the activity is not finishing.
                                if (permissionDialog != null && permissionDialog.isShowing() && !isFinishing()) {
                                    permissionDialog.dismiss();
                                }
                                //Start new service
                                bindMonitorService();
                                IntentHelper.startServiceCompat(SplashActivity.this,new Intent(SplashActivity.this, MonitorService.class));
                                //notification
                                IntentHelper.startServiceCompat(SplashActivity.this,new Intent(SplashActivity.this, NotificationService.class));
                                // Loading banner ad
                                AdConfig.getInstance(FileManagerApplication.getInstance()).loadBannerAd();

                                // From here the steps match the granted path in initData: bind,
                                // start both services, load the banner, fade in for 5000 ms and
                                // post message 2 when the fade ends.
                                timeView.setText(countdown + "s");
                                textView.setVisibility(View.VISIBLE);
                                subtitleView.setVisibility(View.VISIBLE);

                                fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
                                fadeAnimation.setDuration(5000);
                                textView.startAnimation(fadeAnimation);
                                subtitleView.startAnimation(fadeAnimation);
                                fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        textView.clearAnimation();
                                        subtitleView.clearAnimation();
                                        handler.sendEmptyMessage(2);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            } else if (!isFinishing()) {
                                showPermissionDialog(getResources().getString(R.string.to_ensure_normal));
                            }
                        }
                    });
        }
    }

    // drives the progress bar, the countdown and the move to the main screen
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 0: each step adds 4 to count, reveals the bar and reschedules itself after 1
            // ms. The count <= 100 guard is tested before the add, so the last step runs at 100
            // and leaves 104.
            if (msg.what == 0 && count <= 100) {
                count = count + 4;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(count);
                handler.sendEmptyMessageDelayed(0, 1);
            } else if (msg.what == 1 && countdown > 0) {
                if (countdown == 1) {
                    handler.sendEmptyMessage(2);
                }
                // Post-decrement shows the current value and then lowers it, so 5 shows "5s" and
                // leaves 4.
                timeView.setText(countdown-- + "s");
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 2) {
                Log.i("ads--->", "onCreate: "+AdController.isAdAllowed(SplashActivity.this,"home")+"   "+("1".equals(AdController.getConfigValue("home_enter_ad", "1"))));
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.what == 3) {
                // Message 3 hands monitorService to the storage-permission check, null if the bind
                // has not completed yet.
                StoragePermissionChecker.checkStoragePermission(SplashActivity.this, monitorService);
            }
        }
    };
}

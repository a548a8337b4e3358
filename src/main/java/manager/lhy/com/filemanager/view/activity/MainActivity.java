/*
 * Home screen: it hosts HomeFragment, a navigation drawer that opens other screens, a bound
 * MonitorService, and ad display on entry, on first touch and on exit. onCreate sets the layout,
 * binds views, prepares the ServiceConnection and logs how the page was opened. initView looks up
 * the remaining views, and initData binds the service, queues handler messages, shows the fragment
 * and requests the entry ad. Message 2 keeps polling the storage permission check, which receives
 * monitorService; that field is null until the service connects. A back press closes the drawer,
 * or starts a two-second double-press exit.
 */
package manager.lhy.com.filemanager.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.PermissionUtils;
import app.ui.adapter.AdCallback;
import app.ui.adapter.AdConfig;
import app.ui.adapter.AdController;
import app.ui.adapter.AdItem;
import app.ui.adapter.AppSettings;
import app.ui.adapter.DateUtils;
import app.ui.adapter.FileUtils;
import app.ui.adapter.StoragePermissionChecker;

import java.util.Timer;
import java.util.TimerTask;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.view.fragment.HomeFragment;
import manager.lhy.com.filemanager.view.service.MonitorService;

public class MainActivity extends BaseActivity {
    private DrawerLayout drawerLayout;
    private HomeFragment homeFragment;
    /**
     * Set when the service connects and cleared when it disconnects. The permission poll passes it
     * along, so it may still be null there.
     */
    public MonitorService monitorService;
    FragmentTransaction fragmentTransaction;
    private ServiceConnection serviceConnection;
    private NavigationView navigationView;
    private TextView title;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.search)
    ImageButton search;
    @BindView(R.id.change)
    ImageButton change;
    @BindView(R.id.item)
    ImageButton item;
    private FrameLayout frameLayout;
    public LinearLayout toolbarLayout;
    /**
     * True during the two-second window after a first back press.
     */
    private boolean exitArmed;
    /**
     * Built on first use and reused for later shows.
     */
    private AlertDialog aboutDialog;

    /**
     * The no-argument Handler uses the looper of the thread creating the activity. Message 1 has
     * no action.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                // If the check reports no permission (or no bound service yet), it is tried again
                // half a second later until the check passes.
                case 2:
                    final boolean permission = StoragePermissionChecker.checkStoragePermission(MainActivity.this, monitorService);
                    if (!permission) {
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                //获得当前服务的工具类
                MonitorService.LocalBinder localBinder = (MonitorService.LocalBinder) service;
                //获得当前服务的实例
                monitorService = localBinder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                monitorService = null;
            }
        };

        // A missing extra gives 0. Values 0 and 1 log distinct source events, and every launch
        // logs the general entry event.
        int fromType = getIntent().getIntExtra("fromType", 0);
        if (fromType == 0) {
            Firebase.getInstance(MainActivity.this).logEvent("MainActivity", "闪屏进入首页");
        } else if (fromType == 1) {
            Firebase.getInstance(MainActivity.this).logEvent("MainActivity", "常驻通知进入首页");
        }
        Firebase.getInstance(MainActivity.this).logEvent("MainActivity", "进入首页");

        // Marks the user active and records today's date as the last active day.
        AppSettings.setActiveUser(true);
        // 设置每日主动活跃
        AppSettings.setLastDay(DateUtils.getTodayDate());
    }

    @Override
    protected void initView() {
        navigationView = (NavigationView) findViewById(R.id.nav);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        title = (TextView) findViewById(R.id.title);
        frameLayout = (FrameLayout) findViewById(R.id.fl);
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar);
        // A null tint list keeps the drawer icons in their own colours.
        navigationView.setItemIconTintList(null);
        // The back button becomes the drawer toggle, and the other three toolbar buttons are
        // hidden.
        back.setImageResource(R.mipmap.ic_menu);
        search.setVisibility(View.GONE);
        change.setVisibility(View.GONE);
        item.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        bindMonitorService();
        // Both messages fire after 300 ms. Only message 2 starts the permission poll.
        handler.sendEmptyMessageDelayed(1, 300);
        handler.sendEmptyMessageDelayed(2, 300);
        showHomeFragment();
        Log.i("checkIsFloat", "initData: " + PermissionUtils.hasScreenPermission(this));

        //展示主程序进入时广告
        AdController.showAdIfAllowed(this, "主程序进入", "home", "home_enter_ad", "1", "home_enter_ad_load_Type", "1");
    }

    @Override
    protected void onResume() {
        // An IllegalArgumentException thrown by super.onResume is swallowed so the screen keeps
        // running.
        try {
            super.onResume();
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    drawerLayout.openDrawer(navigationView);
                }
            }
        });
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes first. Each menu id is then checked on its own, and returning
                // true marks the item as handled.
                drawerLayout.closeDrawer(navigationView);
                if (item.getItemId() == R.id.local) {
                    Firebase.getInstance(getApplicationContext()).logEvent("mainactivity", "LocalStorage");
                    Intent intent = new Intent(MainActivity.this, LocalStorageActivity.class);
                    startActivity(intent);
                }
                if (item.getItemId() == R.id.timeline) {
                    Firebase.getInstance(getApplicationContext()).logEvent("mainactivity", "timeline");
                    Intent intent = new Intent(MainActivity.this, TimeLineActivity.class);
                    startActivity(intent);
                }
                if (item.getItemId() == R.id.drive) {
                    Firebase.getInstance(getApplicationContext()).logEvent("mainactivity", "drive");
                    Intent intent = new Intent(MainActivity.this, CloudDriveActivity.class);
                    startActivity(intent);
                }
                if (item.getItemId() == R.id.setting) {
                    Firebase.getInstance(getApplicationContext()).logEvent("mainactivity", "setting");
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
                if (item.getItemId() == R.id.rate) {
                    Firebase.getInstance(getApplicationContext()).logEvent("mainactivity", "rate");
                    // Restricts the market Intent to the Play Store app.
                    openMarket(getPackageName(), "com.android.vending");
                }
                if (item.getItemId() == R.id.share) {
                    Firebase.getInstance(getApplicationContext()).logEvent("mainactivity", "share");
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    // The chooser lets the user pick which app receives the store link.
                    startActivity(Intent.createChooser(intent, "分享"));
                }
                if (item.getItemId() == R.id.about) {
                    Firebase.getInstance(getApplicationContext()).logEvent("mainactivity", "about");
                    showAboutDialog();
                }
                return true;
            }
        });
    }

    private void showAboutDialog() {
        if (aboutDialog == null) {
            aboutDialog =
                    new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.about))
                            .setMessage("FileManager " + FileUtils.getVersion(this))
                            .create();
        }
        aboutDialog.show();
    }

    public void showHomeFragment() {
        title.setText(R.string.filemanager);
        // Each call opens a new transaction. The fragment is added only on the first call, and
        // later calls just hide and show it.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            fragmentTransaction.add(R.id.main_framelayout, homeFragment);
        }
        // Hiding and then showing the same fragment in one transaction leaves it visible.
        hideFragment(fragmentTransaction);
        fragmentTransaction.show(homeFragment);
        fragmentTransaction.commit();
    }

    public void hideFragment(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
    }

    public void bindMonitorService() {
        Intent intent = new Intent(this, MonitorService.class);
        //这里参数第三个 参数，是绑定标识，当activity与服务绑定时，此标识决定服务是否自动创建，如果服务已经创建。此标志不起任何作用
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * The empty override skips super, so no state is saved for recreation.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            // Ad slot 0 is preloaded before the exit handling runs.
            AdController.preloadAd(0);
            handleExit();
        }
    }

    private void handleExit() {
        // The first press arms the exit and shows a toast. A Timer clears the flag after 2000 ms,
        // so only a second press within that window finishes the activity.
        if (!exitArmed) {
            exitArmed = true;
            showToast(getResources().getString(R.string.click_again_to_exit));
            // 2秒后恢复初始状态
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitArmed = false;
                }
            }, 2000);
        } else {
            // The activity finishes first. If an exit ad is allowed, it is requested and a
            // one-time callback is registered that opens ExitActivity when the ad closes, then
            // removes itself.
            finish();
            //尝试展示退出全屏插屏
            if (AdConfig.getInstance(getApplicationContext()).canShowExitAd()) {
                AdController.showAdIfAllowed(MainActivity.this, "退出", "exit", "home_exit_ad", "1", "home_exit_ad_load_Type", "1");
                AdCallback adCallback = new AdCallback() {
                    @Override
                    public void onAdClosed(AdItem adItem, int id) {
                        super.onAdClosed(adItem, id);
                        startExitActivity();
                        AdConfig.getInstance(getApplicationContext()).removeCallback(this);
                    }
                };
                AdConfig.getInstance(getApplicationContext()).addCallback(adCallback);
            }
        }
    }

    private void startExitActivity() {
        startActivity(new Intent(this, ExitActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including the repeating permission poll, before unbinding the
        // service.
        handler.removeCallbacksAndMessages(null);
        unbindService(serviceConnection);
    }


    /**
     * Opens the store details page for appPkgName, restricted to marketPkgName when one is given.
     * An empty appPkgName does nothing, and exceptions such as no matching app are caught and
     * printed.
     */
    public void openMarket(String appPkgName, String marketPkgName) {
        try {
            if (!TextUtils.isEmpty(appPkgName)) {
                Uri uri = Uri.parse("market://details?id=" + appPkgName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(marketPkgName)) {
                    intent.setPackage(marketPkgName);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, the entry ad is tried only if it has not shown yet and slot 0 has
        // loaded. The touch is still dispatched either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!AppSettings.isHomeEnterAdShow() && AdConfig.getInstance(this).isAdLoaded(0)) {
                AdController.showAdIfAllowed(this, "触摸", "home", "home_enter_ad", "1", "home_enter_ad_load_Type", "1");
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}

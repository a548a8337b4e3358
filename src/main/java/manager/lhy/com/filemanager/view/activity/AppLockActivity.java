/*
 * Lists installed apps with their lock state and lets the user toggle a lock per app, storing each
 * locked package as an AppLockBean row through the application's AppLockBeanDao. onCreate reads
 * the intent extras, and initData loads apps through AppActionImpl. That load marks any packages
 * passed in, pins this app to the top and may lock it on first run, then builds the list and may
 * open a permission dialog. Every lock change posts an "ApplockActivity" bus message. onResume
 * refreshes the dialog's permission indicators after the user returns from settings and dismisses
 * the dialog once both permissions are granted.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.adapter.StatusCallback;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.SystemUtils;
import app.ui.adapter.PermissionUtils;
import app.ui.adapter.SharedPrefs;
import app.ui.adapter.EventBus;
import app.ui.adapter.AppLockAdapter;
import app.ui.adapter.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.AppInfo;
import manager.lhy.com.filemanager.model.bean.AppLockBean;
import manager.lhy.com.filemanager.model.bean.AppLockBeanDao;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.customview.CustomDialog;

public class AppLockActivity extends BaseActivity {
    private LinearLayout back;
    private TextView title;
    private RecyclerView recyclerView;
    private FileOperationService appAction;
    /**
     * Filled in the load callback in the same order given to the adapter, because item clicks
     * index into it by adapter position.
     */
    private List<AppInfo> appList;
    private AppLockAdapter adapter;
    public final int modeAll = 0;
    public final int modeSelected = 1;
    /**
     * Never changed in this class; it is handed unchanged to AppLockAdapter.
     */
    private int tag = -1;
    private ImageButton settingButton;
    private CustomDialog permissionDialog;
    private TextView screenPermissionText;
    private TextView callPermissionText;
    private ImageView screenPermissionIcon;
    private ImageView callPermissionIcon;
    /**
     * Read from the "isSHowPremission" extra, defaulting to true; when false, the permission
     * dialog is never opened automatically.
     */
    private boolean showPermissionPrompt = true;
    private ArrayList<String> packageList;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_applock);
        appAction = new AppActionImpl(getApplicationContext());
        showPermissionPrompt = getIntent().getBooleanExtra("isSHowPremission", true);
        packageList = new ArrayList<>();
        // getStringArrayListExtra returns null when the extra is absent, replacing the empty list,
        // which is why initData checks for null.
        packageList = getIntent().getStringArrayListExtra("PackageList");
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        settingButton = (ImageButton) findViewById(R.id.setting);
    }

    @Override
    protected void initData() {
        // Paired with hideLoading at the start of onSuccess.
        showLoading();
        appAction.loadAppsWithLockState("", new StatusCallback<Void>() {
            @Override
            public void onSuccess(Object result) {
                hideLoading();
                appList = (List<AppInfo>) result;
                AppInfo selfApp = null;
                // This app is taken out after the loop, so apps listed after it are still checked
                // against packageList.
                for (AppInfo appInfo : appList) {
                    // Finds this app by its own package name, so it is skipped for the packageList
                    // matching.
                    if (appInfo.getApkPackageName().equals(getPackageName())) {
                        selfApp = appInfo;
                        continue;
                    }
                    if (packageList != null) {
                        for (int i = 0; i < packageList.size(); i++) {
                            // A package that appears in packageList is shown as locked and stored,
                            // with the count check keeping one row per package.
                            if (appInfo.getApkPackageName().equals(packageList.get(i))) {
                                appInfo.setSelect(true);
                                AppLockBean appLockBean = new AppLockBean(null, appInfo.getApkPackageName());
                                // Inserts only when no row exists yet for this package.
                                if (FileManagerApplication.getAppLockBeanDao().queryBuilder().where(AppLockBeanDao.Properties.PackageName.eq
                                        (appInfo.getApkPackageName())).count() == 0) {
                                    FileManagerApplication.getAppLockBeanDao().insert(appLockBean);
                                }
                            }
                        }
                    }
                }
                // Removing here and re-adding at index 0 below puts this app first: [A, Self, B]
                // becomes [A, B] and then [Self, A, B].
                appList.remove(selfApp);
                // Only while the "is_first" preference is unset or true is this app locked and
                // stored, without a duplicate check. The flag is then set to false, so later loads
                // keep whatever the stored rows say.
                if (SharedPrefs.getBoolean(AppLockActivity.this, "is_first", true)) {
                    selfApp.setSelect(true);
                    AppLockBean appLockBean = new AppLockBean(null, selfApp.getApkPackageName());
                    FileManagerApplication.getAppLockBeanDao().insert(appLockBean);
                    SharedPrefs.putBoolean(AppLockActivity.this, "is_first", false);
                }
                // MonitorService reloads its lock list on this event, as after a manual toggle.
                EventBus.getInstance().post(new RxBusBean("ApplockActivity", ""));
                appList.add(0, selfApp);
                adapter = new AppLockAdapter(AppLockActivity.this, appList, tag);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new DividerItemDecoration(AppLockActivity.this, DividerItemDecoration.VERTICAL));

                // The dialog opens when prompting is enabled and either the screen permission or
                // usage access is missing.
                if (showPermissionPrompt && (!PermissionUtils.hasScreenPermission(AppLockActivity.this) || !checkUsageStatsPermission())) {
                    showPermissionDialog();
                }
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    @Override
    protected void initListener() {
        // A click toggles the app at that position: a locked app has its row deleted and an
        // unlocked one gets a new row, then the lock icon animates to the new state.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String msg = "";
                AppInfo appInfo = appList.get(position);
                ImageView lockView = (ImageView) view.findViewById(R.id.lock);
                if (lockView != null) {
                    System.out.println("AppLockActivity.onItemClick");
                }
                if (appInfo.isSelect()) {
                    // unique() fetches the single row stored for this package, which is then
                    // deleted.
                    AppLockBean appLockBean = FileManagerApplication.getAppLockBeanDao().queryBuilder().where(AppLockBeanDao.Properties.PackageName.eq
                            (appInfo.getApkPackageName())).unique();
                    FileManagerApplication.getAppLockBeanDao().delete(appLockBean);
                    appInfo.setSelect(false);
                    msg = getResources().getString(R.string.Application_has_been_unlocked);
                    showToast(msg);
                    manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("applock", "解除应用锁");
                } else {
                    manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("applock", "添加应用锁");
                    AppLockBean appLockBean = new AppLockBean(null, appList.get(position).getApkPackageName());
                    FileManagerApplication.getAppLockBeanDao().insert(appLockBean);
                    appInfo.setSelect(true);
                    msg = getResources().getString(R.string.Application_has_been_locked);
                    showToast(msg);
                }
                // Passes the already updated state, so the animation shows the lock being applied
                // or removed.
                SystemUtils.startLockAnimation(lockView, appInfo.isSelect());
                RxBusBean rx = new RxBusBean("ApplockActivity", "");
                EventBus.getInstance().post(rx);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("applock", "进入锁屏设置");
                Intent intent = new Intent(AppLockActivity.this, LockSettingsActivity.class);
                AppLockActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 检测GET_USAGE_STATS权限
     */
    public boolean checkUsageStatsPermission() {
        // Starts true, so below API 21 the method reports permission without checking.
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= 21) {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid,applicationInfo.packageName);
                // Only MODE_ALLOWED counts as granted; any other mode returns false, and so does a
                // missing package info.
                hasPermission = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid,applicationInfo.packageName) == AppOpsManager.MODE_ALLOWED;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    /**
     * Launches PromptActivity 3000 ms after the call, using a Handler on the calling thread's
     * looper. The dialog click calls it right after opening usage-access settings.
     */
    public void showPromptDelayed() {
        final Intent intent = new Intent(AppLockActivity.this, PromptActivity.class);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AppLockActivity.this.startActivity(intent);
            }
        }, 3000);
    }

    /**
     * 显示权限对话框
     */
    public void showPermissionDialog() {
        // The dialog object is reused, but a fresh layout is inflated on every call, so the four
        // indicator fields point at the latest layout, which onResume later updates.
        if (permissionDialog == null) {
            permissionDialog = new CustomDialog(this, R.style.dialog);
        }
        permissionDialog.setCanceledOnTouchOutside(false);
        View rootView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_permission, null);
        permissionDialog.setContentView(rootView);
        permissionDialog.show();
        screenPermissionText = (TextView) rootView.findViewById(R.id.tv_screen_permissioin);
        screenPermissionIcon = (ImageView) rootView.findViewById(R.id.iv_screen_permissioin);
        callPermissionText = (TextView) rootView.findViewById(R.id.tv_call_permissioin);
        callPermissionIcon = (ImageView) rootView.findViewById(R.id.iv_call_permissioin);
        //检测屏幕权限
        if (PermissionUtils.hasScreenPermission(this)) {
            screenPermissionText.setVisibility(View.GONE);
            screenPermissionIcon.setVisibility(View.VISIBLE);
        } else {
            screenPermissionText.setVisibility(View.VISIBLE);
            screenPermissionIcon.setVisibility(View.GONE);
        }
        //检测apps权限
        if (checkUsageStatsPermission()) {
            callPermissionText.setVisibility(View.GONE);
            callPermissionIcon.setVisibility(View.VISIBLE);
        } else {
            callPermissionText.setVisibility(View.VISIBLE);
            callPermissionIcon.setVisibility(View.GONE);
        }
        // Opens usage-access settings and schedules the prompt; any exception from the launch is
        // printed and ignored.
        callPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));

                    AppLockActivity.this.showPromptDelayed();
                    manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("权限", "去开启权限");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        screenPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.openScreenPermissionSettings(AppLockActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check is skipped unless the dialog is showing, since the indicator fields stay null
        // until showPermissionDialog first runs.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            //检测屏幕权限
            if (PermissionUtils.hasScreenPermission(this)) {
                screenPermissionText.setVisibility(View.GONE);
                screenPermissionIcon.setVisibility(View.VISIBLE);
            } else {
                screenPermissionText.setVisibility(View.VISIBLE);
                screenPermissionIcon.setVisibility(View.GONE);
            }
            //检测apps权限
            if (checkUsageStatsPermission()) {
                callPermissionText.setVisibility(View.GONE);
                callPermissionIcon.setVisibility(View.VISIBLE);
            } else {
                callPermissionText.setVisibility(View.VISIBLE);
                callPermissionIcon.setVisibility(View.GONE);
            }
            // The dialog closes only when both checks pass; with one still missing, it stays open
            // with updated indicators.
            if (checkUsageStatsPermission() && PermissionUtils.hasScreenPermission(this)) {
                permissionDialog.dismiss();
            }
        }
    }
}

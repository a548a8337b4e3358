/*
 * Boots the app process in a fixed order: crash reporting, the Facebook SDK, two background
 * services, ad setup, a Dagger component, and then a greenDAO database whose session backs the
 * static DAO getters. It then records a first-install date once, counts started activities to keep
 * a foreground flag and drive the ad session, and fills the shared recommendation list. The
 * running instance is stored statically for getInstance and also carries an in-memory code bean
 * and ad-count list that callers set.
 */
package manager.lhy.com.filemanager.app;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import app.ui.adapter.AdConfig;
import app.ui.adapter.AdController;
import app.ui.adapter.ApiComponent;
import app.ui.adapter.AppConstants;
import app.ui.adapter.AppSettings;
import app.ui.adapter.DaggerApiComponent;
import app.ui.adapter.DatabaseOpenHelper2;
import app.ui.adapter.DateUtils;
import app.ui.adapter.NetworkModule;
import app.ui.adapter.SystemUtils;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.AdCountBean;
import manager.lhy.com.filemanager.model.bean.AppLockBeanDao;
import manager.lhy.com.filemanager.model.bean.CodeBean;
import manager.lhy.com.filemanager.model.bean.CompressImgDao;
import manager.lhy.com.filemanager.model.bean.DaoMaster;
import manager.lhy.com.filemanager.model.bean.DaoSession;
import manager.lhy.com.filemanager.model.bean.DeleteBeanDao;
import manager.lhy.com.filemanager.model.bean.RecommendBean;
import manager.lhy.com.filemanager.model.bean.SelectImageDao;
import manager.lhy.com.filemanager.model.bean.SelectVideoDao;
import manager.lhy.com.filemanager.model.bean.VaultEntityDao;
import manager.lhy.com.filemanager.view.activity.AppLockActivity;
import manager.lhy.com.filemanager.view.activity.BoostActivity;
import manager.lhy.com.filemanager.view.activity.CpuCoolActivity;
import manager.lhy.com.filemanager.view.activity.JunkCleanActivity;
import manager.lhy.com.filemanager.view.activity.NewFullScanActivity;
import manager.lhy.com.filemanager.view.service.AutoShowService;
import manager.lhy.com.filemanager.view.service.CodeService;

public class FileManagerApplication extends MultiDexApplication {
    private static FileManagerApplication instance;
    /**
     * True while at least one activity is started, as kept by the lifecycle callbacks below;
     * readable from anywhere without the instance.
     */
    public static boolean appForeground;
    private ApiComponent adConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getInstance returns this object from here on, including during the
        // steps that follow.
        instance = this;
        initFabric();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        initServices();
        AdController.initAds();
        initOptional();
        initAds();
        // Must run before any static DAO getter is used, since they all read the session this
        // creates.
        initDatabase(getApplicationContext());
        initExtras();

        // Writes today's date only when none is stored, so a date saved on an earlier launch is
        // kept.
        if (TextUtils.isEmpty(AppSettings.getFirstInstallTime())) {
            AppSettings.setFirstInstallTime(DateUtils.getTodayDate());
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Number of started but not yet stopped activities, shared by all callbacks of this
            // one object.
            int activeActivityCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                ++activeActivityCount;
                appForeground = true;
                // Called on every start, including when another activity is already visible.
                AdConfig.getInstance(getApplicationContext()).startAdSession();
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Background is declared only when the count falls to zero or below. For example,
                // A starts (1), B starts (2) and A stops (1), so the app stays in front; B
                // stopping (0) then clears the flag and stops the ad session.
                if (--activeActivityCount <= 0) {
                    appForeground = false;
                    AdConfig.getInstance(getApplicationContext()).stopAdSession();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        RecommendBean bean = new RecommendBean(R.mipmap.recommend_cloude, R.string.residue_files_found, R.string.clean_to_release, JunkCleanActivity.class);
        RecommendBean bean1 = new RecommendBean(R.mipmap.recommend_memory, R.string.speed_uo_phone, R.string.your_phone_memory, BoostActivity.class);
        RecommendBean bean2 = new RecommendBean(R.mipmap.recommend_temp, R.string.cpu_over, R.string.click_to_cool, CpuCoolActivity.class);
        RecommendBean bean3 = new RecommendBean(R.mipmap.recommend_lock, R.string.APP_LOCK, R.string.lock_you_app_to_protect, AppLockActivity.class);
        RecommendBean bean4 = new RecommendBean(R.mipmap.pop_ups_antivirus, R.string.virus_database_is_update, R.string.no_text, NewFullScanActivity.class);
        // Entries are appended in the order junk clean, boost, CPU cool, antivirus scan, app lock,
        // so bean4 comes before bean3. The list is static and this appends without clearing it.
        AppConstants.recommendList.add(bean);
        AppConstants.recommendList.add(bean1);
        AppConstants.recommendList.add(bean2);
        AppConstants.recommendList.add(bean4);
        AppConstants.recommendList.add(bean3);

    }

    private void initExtras() {

    }

    private void initAds() {
        // Builds the Dagger ApiComponent from a new NetworkModule.
        adConfig = DaggerApiComponent.builder().networkModule(new NetworkModule()).build();
    }

    private void initOptional() {
    }

    public static FileManagerApplication getInstance() {
        return instance;
    }


    public static CompressImgDao getCompressImgDao() {
        return getDaoSession().getCompressImgDao();
    }

    public static AppLockBeanDao getAppLockBeanDao() {
        return getDaoSession().getAppLockBeanDao();
    }

    public static VaultEntityDao getVaultEntityDao() {
        return getDaoSession().getVaultEntityDao();
    }

    public static SelectImageDao getSelectImageDao() {
        return getDaoSession().getSelectImageDao();
    }

    public static SelectVideoDao getSelectVideoDao() {
        return getDaoSession().getSelectVideoDao();
    }

    public static DeleteBeanDao getDeleteBeanDao() {
        return getDaoSession().getDeleteBeanDao();
    }

    private static DatabaseOpenHelper2 dbHelper;
    private static SQLiteDatabase database;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    /**
     * Opens, or creates, the writable SQLite database named "sport-db" through the helper, then
     * builds the DaoMaster and one DaoSession over it. Calling it again replaces all four static
     * fields with new objects.
     */
    public static void initDatabase(Context context) {
        dbHelper = new DatabaseOpenHelper2(context, "sport-db", null);
        database = dbHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    /**
     * Returns null until initDatabase has run.
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }

    private void initFabric() {
        // Registers Crashlytics as the only Fabric kit, with debug mode switched on.
        Fabric.with(new Fabric.Builder(this)
                .kits(new Kit[]{
                        new Crashlytics()
                })
                .debuggable(true)
                .build());
    }

    private void initServices() {
        if (TextUtils.isEmpty(AppSettings.getFirstInstallTime())) {
            AppSettings.setFirstInstallTime(DateUtils.getTodayDate());
        }
        // Launches CodeService and AutoShowService through SystemUtils once at process start.
        SystemUtils.startActivity(this, CodeService.class);
        SystemUtils.startActivity(this, AutoShowService.class);
    }

    /**
     * Held only in memory on this instance, so it is null until setAdCountList is called and is
     * lost when the process ends.
     */
    private List<AdCountBean> adCountList;

    // 保存app的code数据
    private CodeBean codeBean ;

    /**
     * Like the ad-count list, this is null until setCodeBean runs and is not persisted.
     */
    public CodeBean getCodeBean() {
        return codeBean;
    }

    public void setCodeBean(CodeBean codeBean) {
        this.codeBean = codeBean;
    }

    public List<AdCountBean> getAdCountList() {
        return adCountList;
    }

    public void setAdCountList(List<AdCountBean> adCountList) {
        this.adCountList = adCountList;
    }
}

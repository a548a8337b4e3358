/*
 * Decides when full-screen and native ads are shown, and counts how many have been shown per scene
 * each day. initAds must run first. It registers a listener and a callback on the AdConfig
 * singleton, and the callback's onAdShown raises per-scene counters kept in AppSettings.
 * getTotalAdCount sums those counters. isAdAllowed and isTotalAdUnderLimit compare them with daily
 * caps that getAdConfigValue reads from the application's AdCountBean list. resetAdCountsIfNewDay
 * zeroes the counters when the stored date changes, and getConfigValue reads the string switches
 * that gate showing, loading and retries.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.welvelio.adsplugin.ads.AdNetwork;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.AdCountBean;

/**
 * 广告管理类：
 * <p>
 * 1. 加载初始化广告
 * <p>
 * 2. 加载展示
 * <p>
 * 3. 展示条件控制
 * <p>
 */

public class AdController {

    /**
     * Registers the statistics loggers, the preload listener and the show/load callback; the
     * counting in onAdShown and the retry in onAdLoadFailed depend on this having run.
     */
    public static void initAds() {

        //数据统计
        AdConfig.facebookStatistics = FacebookStatistics.getInstance(FileManagerApplication.getInstance());

        AdConfig.getInstance(FileManagerApplication.getInstance()).setChannel("");

        //设置广告位置刷新监听
        AdConfig.getInstance(FileManagerApplication.getInstance()).addAdListener(new AdListener() {
            @Override
            public void onAdPreload(int index) {
                // Defaults to 1; the adFrom == 0 branch maps the last cloud dialog type 1 to 2, 2
                // to 3, and any other value leaves it at 1.
                int dialogShowType = 1;
                int adFrom = AppSettings.getAdFrom();
                // A successful preload ends any failure streak, so the retry budget checked in
                // onAdLoadFailed starts again from zero.
                AppSettings.setAdLoadFailedCount(0);
                if (adFrom == 0) {
                    // Setting adFrom to -1 means the dialog below starts once until adFrom is 0
                    // again; it also halts the retry path in onAdLoadFailed, which requires adFrom
                    // == 0.
                    AppSettings.setAdFrom(-1);
                    switch (AppSettings.getLastCloudDialogType()){
                        case 1:
                            dialogShowType = 2;
                            break;
                        case 2:
                            dialogShowType = 3;
                            break;
                        default:
                            break;
                    }
                    DialogHelper.startTempDialog(FileManagerApplication.getInstance(), dialogShowType);
                }
            }

            @Override
            public void onAdReady(int index) {
            }

            @Override
            public void onAdDone() {
            }

            @Override
            public void onAdFailed(int index) {
            }
        });

        AdConfig.firebaseStatistics = Firebase.getInstance(FileManagerApplication.getInstance());
        // Firebase setup is wrapped so that a failure here is only printed and the ad callback
        // below still gets registered.
        try {
            FirebaseApp.initializeApp(FileManagerApplication.getInstance());
            FirebaseMessaging.getInstance().subscribeToTopic("filemanager");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdConfig.getInstance(FileManagerApplication.getInstance()).setAdCallback(new AdCallback() {
            @Override
            public void onAdClosed(AdItem adItem, int index) {
                super.onAdClosed(adItem, index);
            }

            @Override
            public void onAdShown(AdItem adItem, int index, String action) {
                super.onAdShown(adItem, index, action);
                // Switching on a null String throws NullPointerException, so null or empty actions
                // become the empty string and fall to default.
                if (TextUtils.isEmpty(action)) {
                    action = "";
                }
                switch (action) {
                    // Each case raises the AppSettings counter for its scene; isAdAllowed and
                    // getTotalAdCount read these counters, and resetAdCountsIfNewDay zeroes them.
                    case "home_enter_ad":
                        //首页-进入app广告
                        AppSettings.setHomeEnterAdShow(true);
                        AppSettings.setEnterAppAdCount(AppSettings.getEnterAppAdCount() + 1);
                        break;
                    case "home_exit_ad":
                        //首页-退出app广告
                        AppSettings.setExitAppAdCount(AppSettings.getExitAppAdCount() + 1);
                        break;
                    case "itm_show_count":
                        AppSettings.setItmShowCount(AppSettings.getItmShowCount() + 1);
                        break;
                    case "unlock_ad":
                        AppSettings.setUnlockAdCount(AppSettings.getUnlockAdCount() + 1);
                        break;
                    case "clean_memory_ad":
                        AppSettings.setCleanMemoryAdCount(AppSettings.getCleanMemoryAdCount() + 1);
                        break;
                    case "clean_after_ad":
                        AppSettings.setCleanAfterAdCount(AppSettings.getCleanAfterAdCount() + 1);
                        break;
                    case "compress_ad":
                        AppSettings.setCompressAdCount(AppSettings.getCompressAdCount() + 1);
                        break;
                    case "compress_after_ad":
                        AppSettings.setCompressAfterAdCount(AppSettings.getCompressAfterAdCount() + 1);
                        break;
                    case "clean_similar_ad":
                        AppSettings.setCleanSimilarAdCount(AppSettings.getCleanSimilarAdCount() + 1);
                        break;
                    // The garbage, memory and new-file dialog actions share one counter, so the
                    // "dialog" cap in isAdAllowed limits all three together.
                    case "garbage_dialog_ad":
                        AppSettings.setShowDialogCount(AppSettings.getShowDialogCount() + 1);
                        break;
                    case "memory_dialog_ad":
                        AppSettings.setShowDialogCount(AppSettings.getShowDialogCount() + 1);
                        break;
                    case "new_file_dialog_ad":
                        AppSettings.setShowDialogCount(AppSettings.getShowDialogCount() + 1);
                        break;
                    case "cpu_cool_ad":
                        AppSettings.setAdCpuCoolCount(AppSettings.getAdCpuCoolCount() + 1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdLoadFailed(AdItem adItem, int index, String msg) {
                super.onAdLoadFailed(adItem, index, msg);
                Log.d("------","onAdLoadFailed() called with: adType = [" + adItem.getType() + "], index = [" + index + "], reason = [" + msg + "]");
                //加载失败后延时5秒重新请求
                if (adItem.getType() == 4 || adItem.getType() == 7 || adItem.getType() == 18 || adItem.getType() == 15) {
                    int adFrom = AppSettings.getAdFrom();
                    int adLoadFailedCount = AppSettings.getAdLoadFailedCount();
                    // A retry needs adFrom to be 0, the daily total to be under its cap, and the
                    // failure count to be at most ad_load_failed_count. With the default of 15,
                    // counts 0 through 15 pass, so up to 16 delayed retries can follow one another
                    // before the chain stops, unless onAdPreload resets the count first.
                    if (adFrom == 0 && AdController.isTotalAdUnderLimit(FileManagerApplication.getInstance()) && adLoadFailedCount <= Integer.valueOf(AdConfig.getInstance(FileManagerApplication.getInstance()).getString("ad_load_failed_count", "15"))) {
                        // new Handler() binds to the calling thread's Looper; the reload runs 5000
                        // ms later, and the failure count is raised only when that retry actually
                        // fires.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AdConfig.getInstance(FileManagerApplication.getInstance()).loadAd();
                                AppSettings.setAdLoadFailedCount(AppSettings.getAdLoadFailedCount() + 1);
                            }
                        }, 5 * 1000);
                    }
                }

            }

            @Override
            public void onAdLoaded(AdItem adItem, int index) {
                super.onAdLoaded(adItem, index);
                Log.d("------","onAdLoaded() called with: adType = [" + adItem.getType() + "], index = [" + index + "]");
            }
        });

    }

    public static void showNativeAd(int adPos, final FrameLayout adContainer, final String showPlace, AdCallback adCallback, int adStyle) {
        // The ad view gets full width, its own height and centred gravity; showNative receives
        // these params.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        if (adCallback != null) {
            // A non-null callback is registered with AdConfig before the show is posted.
            AdConfig.getInstance(FileManagerApplication.getInstance()).addAdCallback(adCallback);
        }

        try {
            // Old ad views are cleared first; a null container throws here, and the catch below
            // ends the call without showing anything.
            adContainer.removeAllViews();
            // Posting defers showNative until after the container's pending work on its message
            // queue. Slot 0 is always used, and the placement gets a _native suffix, e.g.
            // showPlace "home" becomes "home_native".
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    AdConfig.getInstance(FileManagerApplication.getInstance()).showNative(0, adStyle, adContainer, layoutParams, showPlace + "_native");
                }
            });
        } catch (NullPointerException e) {
        }
    }

    /**
     * 根据Key判断当前广告开关状态，以及广告展示次数满不满足条件
     */
    public static void showAdIfAllowed(Context context, String tag, String totalCountKey, String allowDisplayAdKey, String defaultTotalCount, String alwaysDisplayAdKey, String defaultAlwaysDisplay) {
        // Counts are checked first; showFullScreenAd reads its switches only if both the scene and
        // the daily total are under their caps.
        if (AdController.isAdAllowed(context, totalCountKey)) {
            AdController.showFullScreenAd(context, allowDisplayAdKey, defaultTotalCount, tag, alwaysDisplayAdKey, defaultAlwaysDisplay);
        }
    }

    /**
     * 布尔值判断是否展示某个入口的广告
     */
    public static void showFullScreenAd(Context context, String allowDisplayAdKey, String defaultTotalCount, String tag, String alwaysDisplayAdKey, String defaultAlwaysDisplay) {

        // The ad path runs only when the switch at allowDisplayAdKey is "1"; the value passed as
        // defaultTotalCount is the fallback handed to getConfigValue for that switch.
        if ("1".equals(AdController.getConfigValue(allowDisplayAdKey, defaultTotalCount))) {
            // Readiness of slot 0 is only logged here, and recorded as a flag for home_enter_ad;
            // it does not decide whether the show below is attempted.
            if (AdConfig.getInstance(context).isReady(0)) {
                Firebase.getInstance(context).logEvent("广告全屏", tag + "全屏准备成功");
                if (allowDisplayAdKey.equals("home_enter_ad")) {
                    AppSettings.setHomeEnterAdShow(true);
                }
            } else {
                if (allowDisplayAdKey.equals("home_enter_ad")) {
                    AppSettings.setHomeEnterAdShow(false);
                }
                Firebase.getInstance(context).logEvent("广告全屏", tag + "全屏准备失败");
            }
            // When the always-display switch is "1", the ad is shown with allowDisplayAdKey as its
            // action. Otherwise no ad is shown and a load from AdNetwork.Admob is started instead.
            // The display event after this is logged in both cases.
            if ("1".equals(AdController.getConfigValue(alwaysDisplayAdKey, defaultAlwaysDisplay))) {
                AdConfig.getInstance(context).showAd(allowDisplayAdKey);
            } else {
                AdConfig.getInstance(context).loadAdByNetwork(AdNetwork.Admob);
            }
            Firebase.getInstance(context).logEvent("广告全屏", tag + "全屏广告显示");
        }
    }

    /**
     * 判断次数是否在控制条件范围内
     */
    public static boolean isAdAllowed(Context context, String key) {
        // Stays false for a -2 cap and whenever a count or the total has reached its cap.
        boolean result = false;
        //该场景可展示的数量
        int adType = getAdConfigValue(key);
        int num = 0;
        // num is the scene's shown count. "inapp" sums seven in-app counters. Keys other than the
        // five handled here leave num at 0, so only the caps decide for them.
        if (key.equals("home")) {
            num = AppSettings.getEnterAppAdCount();
        } else if (key.equals("exit")) {
            num = AppSettings.getExitAppAdCount();
        } else if (key.equals("inapp")) {
            num = AppSettings.getItmShowCount() + AppSettings.getCleanMemoryAdCount() + AppSettings.getCleanAfterAdCount()
                    + AppSettings.getCompressAdCount() + AppSettings.getCompressAfterAdCount() + AppSettings.getCleanSimilarAdCount() + AppSettings.getAdCpuCoolCount();
        } else if (key.equals("unlock")) {
            num = AppSettings.getUnlockAdCount();
        } else if (key.equals("dialog")) {
            num = AppSettings.getShowDialogCount();
        }

        int totalCount = AdController.getTotalAdCount();

        int totalAdType = AdController.getAdConfigValue("totle");
        // A cap of -1 means no config list was loaded and isReadAdFailed was true, so that flag
        // becomes the answer. With -2, num < adType fails for any non-negative count. Example:
        // home cap 3, 2 entry ads shown, and 5 shown against a total cap of 10 gives 2 < 3 and 5 <
        // 10, so the result is true.
        if (adType == -1) {
            result = SystemUtils.isReadAdFailed(context);
        } else {
            if (num < adType && totalCount < totalAdType) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取当前广告场景可展示的次数，未取到广告配置时返回-1或-2
     */
    public static int getAdConfigValue(String key) {
        // Holds the field code chosen by the first switch, then the cap read from the chosen day's
        // bean.
        int adType = -1;
        // The day offset picks an entry from the per-day list, and offsets past the end are
        // clamped. Example: day 5 with a 3-entry list reads index 2, so the last entry's caps
        // apply from then on.
        int day = DateUtils.getDaysSinceStoredDate();
        List<AdCountBean> list = FileManagerApplication.getInstance().getAdCountList();
        if (list != null && list.size() >= 1) {
            if (day >= list.size()) {
                day = list.size() - 1;
            }
            // The key is first mapped to a field code. An unknown key keeps -1, which the second
            // switch's default turns into 0, so unknown scenes get a cap of 0 whenever a list
            // exists.
            switch (key) {
                case "home":
                    adType = 0;
                    break;
                case "exit":
                    adType = 1;
                    break;
                case "apply_theme":
                    adType = 2;
                    break;
                case "inapp":
                    adType = 3;
                    break;
                case "unlock":
                    adType = 4;
                    break;
                case "exitlock":
                    adType = 5;
                    break;
                case "dialog":
                    adType = 6;
                    break;
                case "dialog_time":
                    adType = 7;
                    break;
                case "totle":
                    adType = 8;
                    break;
                default:
            }
            switch (adType) {
                case 0:
                    adType = list.get(day).getHome();
                    break;
                case 1:
                    adType = list.get(day).getExit_();
                    break;
                case 2:
                    adType = list.get(day).getApply_theme();
                    break;
                case 3:
                    adType = list.get(day).getInapp();
                    break;
                case 4:
                    adType = list.get(day).getUnlock_();
                    break;
                case 5:
                    adType = list.get(day).getExitlock_();
                    break;
                case 6:
                    adType = list.get(day).getDialog_();
                    break;
                case 7:
                    adType = list.get(day).getDialog_time_();
                    break;
                case 8:
                    adType = list.get(day).getTotle();
                    break;
                default:
                    adType = 0;
                    break;
            }
        } else {
            // A null or empty list is logged as a config failure. The method then returns -1 if
            // isReadAdFailed is true and -2 if it is false, and callers treat the two differently.
            Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("获取广告配置", "失败");
            if (!SystemUtils.isReadAdFailed(FileManagerApplication.getInstance())) {
                adType = -2;
            }
        }
        return adType;
    }


    /**
     * 获取键值对
     *
     * @param defValue 默认值不能为null，否则抛异常NullPointerException
     */
    public static String getConfigValue(String key, String defValue) {
        // Rejecting a null default up front means every return from this method is non-null.
        if (defValue == null) {
            throw new NullPointerException("默认的vlalue不能为null");
        }
        // A null key skips the lookup, and a null lookup result also falls back to the default.
        if (key != null) {
            String result = AdConfig.getInstance(FileManagerApplication.getInstance()).getString(key, defValue);
            if (result != null) {
                defValue = result;
            }
        }
        return defValue;
    }


    /**
     * 记录是否突破日期
     */
    public static void resetAdCountsIfNewDay() {
        String todayDate = DateUtils.getTodayDate();
        String tempDate = AppSettings.getTempDate();
        // On the first run only the date is stored; the counters keep their values.
        if (TextUtils.isEmpty(tempDate)) {
            AppSettings.setTempDate(todayDate);
        } else {
            // The same day, or an empty date string, changes nothing.
            if (TextUtils.isEmpty(todayDate) || todayDate.equals(tempDate)) {
                return;
            }
            //重置为0
            AppSettings.setExitAppAdCount(0);
            AppSettings.setEnterAppAdCount(0);
            AppSettings.setItmShowCount(0);
            AppSettings.setUnlockAdCount(0);
            AppSettings.setCleanMemoryAdCount(0);
            AppSettings.setCleanAfterAdCount(0);
            AppSettings.setCompressAdCount(0);
            AppSettings.setCompressAfterAdCount(0);
            AppSettings.setCleanSimilarAdCount(0);
            AppSettings.setShowDialogCount(0);
            AppSettings.setAdCpuCoolCount(0);
            // Today's date is stored after the eleven counters are zeroed; HomeEnterAdShow and the
            // load-failure count are not reset here.
            AppSettings.setTempDate(todayDate);
        }
    }

    /**
     * 获取已展示广告的总数
     */
    public static int getTotalAdCount() {
        int count = 0;
        // Sums the same eleven counters that resetAdCountsIfNewDay zeroes; this total is compared
        // against the "totle" cap.
        count = AppSettings.getExitAppAdCount() + AppSettings.getEnterAppAdCount() + AppSettings.getItmShowCount() + AppSettings.getUnlockAdCount() + AppSettings.getCleanMemoryAdCount()
                + AppSettings.getCleanAfterAdCount() + AppSettings.getCompressAdCount() + AppSettings.getCompressAfterAdCount() + AppSettings.getCleanSimilarAdCount()
                + AppSettings.getShowDialogCount() + AppSettings.getAdCpuCoolCount();
        return count;
    }

    /**
     * 判断已展示广告总数是否未达上限
     */
    public static boolean isTotalAdUnderLimit(Context context) {
        int count = 0;
        int totalCount = 0;
        count = getTotalAdCount();
        totalCount = getAdConfigValue("totle");
        boolean result = false;
        // Follows the same rule as isAdAllowed, minus the per-scene cap. A cap of -1 defers to
        // isReadAdFailed, and -2 fails count < totalCount for any non-negative count. Otherwise,
        // e.g. 9 shown under a cap of 10 is allowed and 10 is not.
        if (totalCount == -1) {
            result = SystemUtils.isReadAdFailed(context);
        } else {
            if (count < totalCount) {
                result = true;
            }
        }
        return result;
    }

    public static void preloadAd(int adType){
        // A load is requested only when slot 0 is not ready, so repeated calls don't start loads
        // on a filled slot.
        if (!AdConfig.getInstance(FileManagerApplication.getInstance()).isReady(0)){
            AdConfig.getInstance(FileManagerApplication.getInstance()).loadAd();
        }
    }

    public static void ensureAdLoaded() {
        // Loading of slot 0 starts unless AdConfig reports a load already in progress.
        if (!AdConfig.getInstance(FileManagerApplication.getInstance()).isAdLoading()) {
            AdConfig.getInstance(FileManagerApplication.getInstance()).loadAdAt(0);
        }
    }

    public static boolean isAntivirusSwitchOn(Context context) {
        // Defaults to "1". Only an integer value of 1 turns the switch on; other numbers give
        // false. Text that parseInt rejects, including a padded " 1", is caught and also leaves
        // false.
        String result = AdConfig.getInstance(context).getString("antivirus_switch","1");
        boolean flag = false;
        try{
            flag = Integer.parseInt(result) == 1? true:false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    public static void loadVirusPopAd(Context context){
        String result = AdConfig.getInstance(context).getString("virus_pop_switch","1");
        // Nothing happens unless virus_pop_switch is "1", which is also its default.
        if (!TextUtils.isEmpty(result) && result.equals("1")) {
            String dialogLoadResult = AdConfig.getInstance(context).getString("dialog_anvirus_load_type","0");
            // A dialog_anvirus_load_type of "0" (the default) only loads from AdNetwork.Admob; any
            // other value shows the ad in slot 0 at once.
            if (dialogLoadResult.equals("0")) {
                AdConfig.getInstance(context).loadAdByNetwork(AdNetwork.Admob);
            } else {
                AdConfig.getInstance(context).showAdAt(0);
            }
        }
    }
}

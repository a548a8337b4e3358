/*
 * Typed get and set helpers over SharedPrefs, each bound to the application instance, so callers
 * pass only a key and a value. The feature-specific accessors each pair a setter and a getter on
 * one fixed key string. Every ad-count getter calls AdController.resetAdCountsIfNewDay() before it
 * reads, so that call runs ahead of each count that is returned. Defaults are fixed per type: null
 * for strings, 0 for ints unless a default is passed, false for booleans and 0 for longs.
 */
package app.ui.adapter;

import manager.lhy.com.filemanager.app.FileManagerApplication;

public class AppSettings {

    //-------------- Setting -----------------//
    public static void putString(String key, String value) {
        // FileManagerApplication.getInstance() supplies the context, so these helpers need no
        // caller context but rely on that instance already existing.
        SharedPrefs.putString(FileManagerApplication.getInstance(), key, value);
    }

    public static String getString(String key) {
        // Returns null when the key has never been written, so callers such as getCountryCode must
        // handle null.
        return SharedPrefs.getString(FileManagerApplication.getInstance(), key, null);
    }

    public static void putInt(String key, int value) {
        SharedPrefs.putInt(FileManagerApplication.getInstance(), key, value);
    }

    public static int getInt(String key) {
        // A missing key reads as 0, which is also what a counter that was never stored reports.
        return SharedPrefs.getInt(FileManagerApplication.getInstance(), key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return SharedPrefs.getInt(FileManagerApplication.getInstance(), key, defaultValue);
    }

    /**
     * The boolean helpers are private, so boolean settings can only be read or written through the
     * named accessors below.
     */
    private static void putBoolean(String key, boolean value) {
        SharedPrefs.putBoolean(FileManagerApplication.getInstance(), key, value);
    }

    private static Boolean getBoolean(String key) {
        // Returns a boxed Boolean, and the public accessors unbox it into boolean.
        return SharedPrefs.getBoolean(FileManagerApplication.getInstance(), key, false);
    }

    private static Boolean getBoolean(String key, boolean defvalue) {
        return SharedPrefs.getBoolean(FileManagerApplication.getInstance(), key, defvalue);
    }

    public static void putLong(String key, long value) {
        SharedPrefs.putLong(FileManagerApplication.getInstance(), key, value);
    }

    public static Long getLong(String key) {
        // Returns a boxed Long that is 0 when the key is missing; getLastCloudDialogTime and
        // getLastFullScan unbox it into a primitive long.
        return SharedPrefs.getLong(FileManagerApplication.getInstance(), key, 0L);
    }

    public static void setAppLock(boolean enable) {
        putBoolean("is_app_lock", enable);
    }

    public static boolean isAppLock() {
        return getBoolean("is_app_lock");
    }

    public static void setCountryCode(String countryCode) {
        putString("country_code", countryCode);
    }

    public static String getCountryCode() {
        return getString("country_code");
    }

    public static void setFirstInstallTime(String time) {
        putString("first_install_time", time);
    }

    public static String getFirstInstallTime() {
        return getString("first_install_time");
    }

    /**
     * Number of times the dialog has been shown
     */
    public static int getShowDialogCount() {
        // Reads 0 until setShowDialogCount has stored a value.
        return getInt("show_dialog_count");
    }

    public static void setShowDialogCount(int count) {
        putInt("show_dialog_count", count);
    }

    public static void setTempDate(String date) {
        putString("temp_date", date);
    }

    public static String getTempDate() {
        return getString("temp_date");
    }

    public static void setEnterAppAdCount(int count) {
        putInt("enterapp_ad_count", count);
    }

    public static int getEnterAppAdCount() {

        // Runs before the read so that any reset this call makes is reflected in the returned
        // count; every ad-count getter below follows the same order.
        AdController.resetAdCountsIfNewDay();

        return getInt("enterapp_ad_count");
    }


    public static void setExitAppAdCount(int count) {
        putInt("exitapp_ad_count", count);
    }

    public static int getExitAppAdCount() {

        AdController.resetAdCountsIfNewDay();

        return getInt("exitapp_ad_count");
    }

    public static void setItmShowCount(int count) {
        putInt("itm_show_count", count);
    }

    public static int getItmShowCount() {

        AdController.resetAdCountsIfNewDay();


        return getInt("itm_show_count");
    }


    public static void setUnlockAdCount(int count) {
        putInt("unlock_ad_count", count);
    }

    public static int getUnlockAdCount() {

        AdController.resetAdCountsIfNewDay();


        return getInt("unlock_ad_count");
    }


    public static void setCleanMemoryAdCount(int count) {
        putInt("clean_memory_ad_count", count);
    }

    public static int getCleanMemoryAdCount() {

        AdController.resetAdCountsIfNewDay();


        return getInt("clean_memory_ad_count");
    }


    public static void setCleanAfterAdCount(int count) {
        putInt("clean_after_ad_count", count);
    }

    public static int getCleanAfterAdCount() {

        AdController.resetAdCountsIfNewDay();


        return getInt("clean_after_ad_count");
    }


    public static void setCompressAdCount(int count) {
        putInt("compress_ad_count", count);
    }

    public static int getCompressAdCount() {

        AdController.resetAdCountsIfNewDay();


        return getInt("compress_ad_count");
    }


    public static void setCompressAfterAdCount(int count) {
        putInt("compress_after_ad_count", count);
    }

    public static int getCompressAfterAdCount() {

        AdController.resetAdCountsIfNewDay();


        return getInt("compress_after_ad_count");
    }


    public static void setCleanSimilarAdCount(int count) {
        putInt("clean_similar_ad_count", count);
    }

    public static int getCleanSimilarAdCount() {

        AdController.resetAdCountsIfNewDay();


        return getInt("clean_similar_ad_count");
    }

    public static void setAdCpuCoolCount(int count) {
        putInt("ad_cpu_cool_count", count);
    }

    public static int getAdCpuCoolCount() {

        AdController.resetAdCountsIfNewDay();

        return getInt("ad_cpu_cool_count");
    }

    public static void setLastCloudDialogType(int count) {
        // The key string is spelled as shown, and any change to it would stop earlier stored
        // values from being found.
        putInt("last_cloud_dialoag_type", count);
    }

    public static int getLastCloudDialogType() {
        // Defaults to 1 rather than 0 when no type has been stored yet.
        return getInt("last_cloud_dialoag_type", 1);
    }


    public static int getAdFrom() {
        // Defaults to -1, so callers can tell that no ad source was ever stored.
        return getInt("ad_from", -1);
    }


    public static void setAdFrom(int count) {
        putInt("ad_from", count);
    }


    public static long getLastCloudDialogTime() {
        return getLong("last_cloud_dialog_time");
    }

    public static void setLastCloudDialogTime(long time) {
        putLong("last_cloud_dialog_time", time);
    }

    public static void setScreenOff(boolean isScreenOff) {
        putBoolean("is_screen_off", isScreenOff);

    }

    public static boolean isScreenOff() {
        // Passes an explicit false default, which matches what getBoolean(key) already uses.
        return getBoolean("is_screen_off", false);
    }

    /**
     * Only a setter exists here, so this value cannot be read back through this class.
     */
    public static void setCloudMessage(String Message) {
        putString("cloud_Message", Message);
    }

    public static void setAdLoadFailedCount(int count) {
        putInt("ad_load_failed_count", count);
    }

    public static int getAdLoadFailedCount() {
        return getInt("ad_load_failed_count");
    }

    public static void setAutoDialogShown(boolean isShown) {
        putBoolean("autodialog_isshow", isShown);
    }

    public static boolean isAdPreparedSuccess() {
        return getBoolean("ad_prepared_success");
    }

    public static void setAdPreparedSuccess(boolean isSuccess) {
        putBoolean("ad_prepared_success", isSuccess);
    }

    public static void setHomeEnterAdShow(boolean isShown) {
        putBoolean("is_home_enter_ad_show", isShown);
    }

    public static boolean isHomeEnterAdShow() {
        return getBoolean("is_home_enter_ad_show");
    }


    //file last full scan info below here

    public static boolean isNeedFullScan() {
        // Reads false until setNeedFullScan(true) has been stored.
        return getBoolean("is_need_full_scan");
    }

    public static void setNeedFullScan(boolean isNeed) {
        putBoolean("is_need_full_scan", isNeed);
    }

    public static long getLastFullScan() {
        // Returns 0 when no full scan time has been stored, which callers can compare against a
        // current time.
        return getLong("last_full_scan");
    }

    public static void setLastFullScan(long time) {
        putLong("last_full_scan", time);
    }

    public static boolean isActiveUser() {
        return getBoolean("is_active_user");
    }

    public static void setActiveUser(boolean state) {
        putBoolean("is_active_user", state);
    }

    public static String getLastDay() {
        // Returns null until setLastDay has been called.
        return getString("last_day");
    }

    public static void setLastDay(String time) {
        putString("last_day", time);
    }

    public static Long getLastNotiTemp() {
        return getLong("last_noti_temp");
    }

    public static void setLastNotiTemp(long time) {
        putLong("last_noti_temp", time);
    }

    public static Long getLastNotiMemory() {
        return getLong("last_noti_memory");
    }

    public static void setLastNotiMemory(long time) {
        putLong("last_noti_memory", time);
    }

    /**
     * The applock and uninstall notification times have setters only in this class.
     */
    public static void setLastNotiApplock(long time) {
        putLong("last_noti_applock", time);
    }

    public static void setLastNotiUninstall(long time) {
        putLong("last_noti_uninstall", time);
    }


    public static void setEnterAppLock(boolean isClick) {
        putBoolean("is_enter_app_lock", isClick);
    }

    public static void setEnterClean(boolean isClick) {
        putBoolean("is_enter_clean", isClick);
    }

    public static void setEnterCleanSecond(boolean isClick) {
        putBoolean("is_enter_clean", isClick);
    }

    public static void setEnterCleanThird(boolean isClick) {
        putBoolean("is_enter_clean", isClick);
    }

    public static void setEnterCleanFourth(boolean isClick) {
        putBoolean("is_enter_clean", isClick);
    }
}

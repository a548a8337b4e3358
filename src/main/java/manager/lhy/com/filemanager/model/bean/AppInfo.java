/*
 * Mutable record filled through setters, one per field, with nothing computed here.
 * applicationInfo keeps the platform's own record alongside the copied values.
 */
package manager.lhy.com.filemanager.model.bean;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * An installed app as listed by the app manager and the app lock.
 */
public class AppInfo {

    private String apkName;
    private String apkPackageName;
    private long apkSize;
    /**
     * Each entry holds its Drawable, so a list of entries keeps every icon in memory while the
     * list is alive.
     */
    private Drawable icon;
    private String versionName;
    private int versionCode;
    private long lastUpdateTime;
    private ApplicationInfo applicationInfo;
    /**
     * A new entry starts unselected, and only setSelect changes the flag.
     */
    private boolean select;

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }

    public void setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * Plain public fields; the APK row sums size and deletes each apkPath.
 */
package manager.lhy.com.filemanager.model.bean;

import android.graphics.drawable.Drawable;

/**
 * An APK file found by the junk scan: its icon and label, its size in bytes and its path.
 */
public class ApkInfo {
    public Drawable icon;
    public String appName;
    public long size;
    public String apkPath;
}

/*
 * Supplies the APK row of the junk scan by giving the base class an icon and a title. All three
 * data hooks read the same ApkInfo list from the shared CacheCleanUtilss, so size, details and
 * deletion always cover the same files.
 */
package manager.lhy.com.filemanager.model.bean;

import android.content.Context;

import java.io.File;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.utils.CacheCleanUtilss;

/**
 * Junk scan row for APK files.
 */
public class ApkScanItem extends BaseCleanJunScanItem {

    public ApkScanItem(Context context, CacheCleanUtilss cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected int getIconId() {
        return R.mipmap.apk;
    }

    @Override
    protected int getTitleId() {
        return R.string.apk;
    }

    @Override
    protected long getJunkSize() {
        long size = 0;
        List<ApkInfo> apkInfos = mCacheCleanUtils.getApkInfos();
        // A null list means nothing was found, so the size stays 0.
        if (apkInfos != null) {
            for (int i = 0; i < apkInfos.size(); i++) {
                size += apkInfos.get(i).size;
            }
        }
        return size;
    }

    @Override
    protected void addDetails(List<String> lines) {
        List<ApkInfo> apkInfos = mCacheCleanUtils.getApkInfos();
        if (apkInfos != null) {
            for (int i = 0; i < apkInfos.size(); i++) {
                ApkInfo info = apkInfos.get(i);
                // When the label is null, the file name is shown, so "/sdcard/dl/game.apk" appears
                // as "game.apk".
                lines.add(line(info.appName != null ? info.appName : new File(info.apkPath).getName(), info.size));
            }
        }
    }

    @Override
    protected void clean() {
        List<ApkInfo> apkInfos = mCacheCleanUtils.getApkInfos();
        if (apkInfos != null) {
            for (int i = 0; i < apkInfos.size(); i++) {
                // Files are deleted by path only; the list itself is not changed here.
                delete(new File(apkInfos.get(i).apkPath));
            }
        }
    }
}

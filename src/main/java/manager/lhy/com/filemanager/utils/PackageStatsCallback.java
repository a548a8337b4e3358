/*
 * Package-stats observer that, for a successful result with a positive cache size, stores a new
 * CacheListItem in the given CacheCleanUtilss's lastCacheItem and adds its size to that object's
 * totalSize.
 */
package manager.lhy.com.filemanager.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import manager.lhy.com.filemanager.model.bean.CacheListItem;

class PackageStatsCallback extends IPackageStatsObserver.Stub {
    final ApplicationInfo pkg;
    final CacheCleanUtilss utils;

    PackageStatsCallback(CacheCleanUtilss ccs, ApplicationInfo applicationinfo) {
        utils = ccs;
        pkg = applicationinfo;
    }

    @Override
    public void onGetStatsCompleted(PackageStats packagestats, boolean flag)
            throws RemoteException {
        // Locks on the ApplicationInfo passed in, not on cacheItems as the observer inside
        // scanInstalledPackages does.
        synchronized (pkg) {
            if (flag && packagestats.cacheSize > 0L) {
                try {
                    // lastCacheItem is overwritten on each callback, so only the latest item
                    // survives; packageCacheSize and cacheItems are never touched, and a
                    // NameNotFoundException leaves both fields unchanged.
                    utils.lastCacheItem = new CacheListItem(packagestats.packageName, utils.mContext.getPackageManager().getApplicationLabel(utils.mContext.getPackageManager().getApplicationInfo(packagestats.packageName, PackageManager.GET_META_DATA)).toString(), utils.mContext.getPackageManager().getApplicationIcon(packagestats.packageName), packagestats.cacheSize);

                    utils.totalSize = utils.totalSize + utils.lastCacheItem.cacheSize;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

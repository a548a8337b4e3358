/*
 * Supplies the icon, title, size, detail lines and clean step for one junk row, and the base class
 * decides when each is called. Size, details and cleaning all read the same Android data list from
 * the shared CacheCleanUtilss.
 */
package manager.lhy.com.filemanager.model.bean;

import android.content.Context;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.utils.CacheCleanUtilss;

/**
 * Junk scan row for data folders left by uninstalled apps.
 */
public class ResidualScanItem extends BaseCleanJunScanItem {

    public ResidualScanItem(Context context, CacheCleanUtilss cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected int getIconId() {
        return R.drawable.icon_unloading_residue;
    }

    @Override
    protected int getTitleId() {
        return R.string.residuals;
    }

    @Override
    protected long getJunkSize() {
        // Returns whatever total the utility reports; no size is computed here.
        return mCacheCleanUtils.getAndroidDataSize();
    }

    @Override
    protected void addDetails(List<String> lines) {
        addFileLines(lines, mCacheCleanUtils.getAndroidDataDirs());
    }

    @Override
    protected void clean() {
        // Deletes every directory the utility lists at the time of the call, which can differ from
        // what addDetails showed if the list changed in between.
        deleteAll(mCacheCleanUtils.getAndroidDataDirs());
    }
}

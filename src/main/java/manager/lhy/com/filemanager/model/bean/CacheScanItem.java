/*
 * Shows three CacheCleanUtilss results as one row: package caches, cache files and log files. It
 * lists one line per app cache and per file, and cleans by freeing storage and then deleting both
 * file lists.
 */
package manager.lhy.com.filemanager.model.bean;

import android.content.Context;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.utils.CacheCleanUtilss;

/**
 * Junk scan row for app caches and cache and log files.
 */
public class CacheScanItem extends BaseCleanJunScanItem {

    public CacheScanItem(Context context, CacheCleanUtilss cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected int getIconId() {
        return R.drawable.icon_cache;
    }

    @Override
    protected int getTitleId() {
        return R.string.cache_files;
    }

    @Override
    protected long getJunkSize() {
        // The total must cover the same three sources that addDetails lists and clean removes, or
        // the shown size and the list no longer match.
        return mCacheCleanUtils.getPackageCacheSize() + mCacheCleanUtils.getCacheFilesSize()
                + mCacheCleanUtils.getLogFilesSize();
    }

    @Override
    protected void addDetails(List<String> lines) {
        // A null list adds no app lines; the file lines are still added below.
        List<CacheListItem> cacheItems = mCacheCleanUtils.getCacheItems();
        if (cacheItems != null) {
            for (int i = 0; i < cacheItems.size(); i++) {
                lines.add(line(cacheItems.get(i).applicationName, cacheItems.get(i).cacheSize));
            }
        }
        addFileLines(lines, mCacheCleanUtils.getCacheFiles());
        addFileLines(lines, mCacheCleanUtils.getLogFiles());
    }

    @Override
    protected void clean() {
        // Package caches are handled by freeStorage(); only the two file lists are deleted
        // directly here.
        mCacheCleanUtils.freeStorage();
        deleteAll(mCacheCleanUtils.getCacheFiles());
        deleteAll(mCacheCleanUtils.getLogFiles());
    }
}

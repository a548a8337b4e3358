/*
 * Supplies the thumbnail-folder row of the junk scan to BaseCleanJunScanItem, which owns
 * mCacheCleanUtils and the shared list and delete helpers. The size, the detail lines and the
 * deletion all come from that utility object.
 */
package manager.lhy.com.filemanager.model.bean;

import android.content.Context;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.utils.CacheCleanUtilss;

/**
 * Junk scan row for thumbnail folders.
 */
public class ThumbnailScanItem extends BaseCleanJunScanItem {

    public ThumbnailScanItem(Context context, CacheCleanUtilss cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected int getIconId() {
        return R.drawable.icon_thumb;
    }

    @Override
    protected int getTitleId() {
        return R.string.thumbnail;
    }

    @Override
    protected long getJunkSize() {
        return mCacheCleanUtils.getThumbnailsSize();
    }

    @Override
    protected void addDetails(List<String> lines) {
        addFileLines(lines, mCacheCleanUtils.getThumbnailDirs());
    }

    @Override
    protected void clean() {
        // Deletes the same directories that addDetails listed, as long as getThumbnailDirs returns
        // the same set on both calls.
        deleteAll(mCacheCleanUtils.getThumbnailDirs());
    }
}

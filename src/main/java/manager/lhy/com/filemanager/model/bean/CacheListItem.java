/*
 * Plain holder for one app's cache entry, filled through its constructor and read through public
 * fields.
 */
package manager.lhy.com.filemanager.model.bean;

import android.graphics.drawable.Drawable;

/**
 * The cache of one installed app: package, label, icon and cache size in bytes.
 */
public class CacheListItem {
    public String packageName;
    public String applicationName;
    public Drawable icon;
    /**
     * Bytes; CacheScanItem passes it straight to line() for formatting.
     */
    public long cacheSize;

    public CacheListItem(String packageName, String applicationName, Drawable icon, long cacheSize) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.icon = icon;
        this.cacheSize = cacheSize;
    }
}

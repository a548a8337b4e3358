/*
 * Plain holder for one entry in a clean group, filled through its constructor and read through
 * public fields.
 */
package manager.lhy.com.filemanager.model.bean;

import android.graphics.drawable.Drawable;

/**
 * An item of a junk clean group: icon, name, formatted size, check state, and the path of the file
 * to delete (a package name for app caches).
 */
public class CleanSubItem {
    public Drawable icon;
    public String name;
    /**
     * Formatted display text, not bytes, so totals cannot be summed from this field.
     */
    public String cacheSize;
    public CheckState checkState;
    /**
     * A file path for file entries and a package name for app caches, so readers must know which
     * kind of entry they hold.
     */
    public String filePath;

    public CleanSubItem(Drawable icon, String name, String cacheSize, CheckState checkState, String filePath) {
        this.icon = icon;
        this.name = name;
        this.cacheSize = cacheSize;
        this.checkState = checkState;
        this.filePath = filePath;
    }
}

/*
 * Holds one category list row: path, display name, icon, modified time as ready-made text, and a
 * selection flag that starts false.
 */
package manager.lhy.com.filemanager.model.bean;

import android.graphics.drawable.Drawable;

/**
 * A file of a category list (APK, document, archive).
 */
public class FileItem {

    private String filePath;
    private String fileName;
    /**
     * A Drawable ties the item to the Android UI and gives it no serialized form.
     */
    private Drawable drawable;
    /**
     * Kept as a String, so it is shown as is; sorting on it would compare text, not times.
     */
    private String fileModifiedTime;
    /**
     * Defaults to false, and only setSelect changes it.
     */
    private boolean select;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getFileModifiedTime() {
        return fileModifiedTime;
    }

    public void setFileModifiedTime(String fileModifiedTime) {
        this.fileModifiedTime = fileModifiedTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

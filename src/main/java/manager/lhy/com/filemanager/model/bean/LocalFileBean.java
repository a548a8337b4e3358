/*
 * One row of the storage browser. It keeps the File together with its name, path and directory
 * flag as separate fields, and nothing here derives these from the File or checks them against it.
 */
package manager.lhy.com.filemanager.model.bean;

import android.graphics.drawable.Drawable;
import java.io.File;

/**
 * A file or folder of the local storage browser.
 */
public class LocalFileBean {

    private File file;
    private String fileName;
    private String filePath;
    /**
     * A stored flag rather than a call to file.isDirectory(), so it reflects the state at the time
     * it was set.
     */
    private boolean directory;
    /**
     * Null until setDrawable is called, so code that shows the row must allow for a missing icon.
     */
    private Drawable drawable;
    /**
     * Selection state, false by default.
     */
    private boolean select;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

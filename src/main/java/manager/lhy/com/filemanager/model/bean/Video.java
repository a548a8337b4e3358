/*
 * Holds one video for display: path, name, size and selection state. The thumbnail is kept as a
 * decoded in-memory Bitmap rather than the Base64 text SelectVideo stores.
 */
package manager.lhy.com.filemanager.model.bean;

import android.graphics.Bitmap;

/**
 * A video file; bitmap is its thumbnail, if any.
 */
public class Video {

    private String path;
    private String name;
    private long size;
    private Bitmap bitmap;
    /**
     * False until setSelect(true); it is plain state with no listener, so a view showing it must
     * be refreshed by the caller.
     */
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

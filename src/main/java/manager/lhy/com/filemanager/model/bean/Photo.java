/*
 * Gallery photo whose id, path, size and time are fixed at construction. The hash and the
 * selection flag can change as photos are compared and chosen.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * A gallery photo checked for similar photos; finger is its 64-bit average hash.
 */
public class Photo {

    private long id;
    private String path;
    private long size;
    private long time;
    /**
     * Stays 0 until setFinger stores the hash, so a value of 0 can mean either an unhashed photo
     * or a real hash of 0.
     */
    private long finger;
    /**
     * The constructor sets the initial value, and setSelect lets it change later.
     */
    private boolean select;

    public Photo(long id, String path, long size, long time, boolean select) {
        this.id = id;
        this.path = path;
        this.size = size;
        this.time = time;
        this.select = select;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public long getFinger() {
        return finger;
    }

    public void setFinger(long finger) {
        this.finger = finger;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

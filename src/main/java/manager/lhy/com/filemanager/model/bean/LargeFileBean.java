/*
 * Mutable record of one large file, filled through setters. size holds the raw number and size_des
 * its text form; nothing here keeps the two in step.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * A large file found on storage; size_des is its size as text.
 */
public class LargeFileBean {

    private String name;
    private String path;
    private long time;
    /**
     * Plain int whose meaning is not fixed here; it defaults to 0.
     */
    private int type;
    /**
     * A long, so sizes past 2^31 fit. Update size_des separately whenever this changes.
     */
    private long size;
    private String size_des;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSize_des() {
        return size_des;
    }

    public void setSize_des(String size_des) {
        this.size_des = size_des;
    }
}

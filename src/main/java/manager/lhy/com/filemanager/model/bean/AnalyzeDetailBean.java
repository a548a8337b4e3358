/*
 * Mutable holder with one getter and setter per field. As a Serializable, every field is part of
 * the serialized form, so renaming or retyping one changes what passes between screens.
 */
package manager.lhy.com.filemanager.model.bean;

import java.io.Serializable;

/**
 * A file listed on the analysis screen (passed between screens as a Serializable list).
 */
public class AnalyzeDetailBean implements Serializable {

    private String name;
    private String path;
    private long time;
    private int type;
    /**
     * A new bean starts unselected, and only setSelect changes the flag.
     */
    private boolean select;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

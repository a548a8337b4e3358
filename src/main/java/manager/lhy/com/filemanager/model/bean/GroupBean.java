/*
 * Name and description are fixed at construction, while the size and the selection flag can still
 * change.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * A junk group or category on the storage analysis page; title is its size in MB.
 */
public class GroupBean {

    private String name;
    /**
     * Named title but holds a number. setTitle lets this value change after construction, while
     * name and describe stay fixed.
     */
    private float title;
    private String describe;
    private boolean select;

    public GroupBean(String name, float title, String describe) {
        this.name = name;
        this.title = title;
        this.describe = describe;
    }

    /**
     * Use this form to set the initial checked state; the three-argument constructor leaves select
     * false.
     */
    public GroupBean(String name, float title, String describe, boolean select) {
        this.name = name;
        this.title = title;
        this.describe = describe;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public float getTitle() {
        return title;
    }

    public void setTitle(float title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * Two constructors cover the two uses. The first sets the icon, name and count; the second sets
 * the name, size, icon, size text and colour. Fields left out keep their defaults of 0 or null.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * A home-grid entry (icon, name, item count) or a storage-analysis slice (name, size in GB, icon,
 * size text, colour).
 */
public class ItemBean {

    /**
     * An int icon reference, not a path string, in both constructors.
     */
    private int imagePath;
    private String name;
    private int num;
    private float size;
    private String describe;
    /**
     * Set only by the second constructor, so it is 0 for grid entries.
     */
    private int color;

    public ItemBean(int imagePath, String name, int num) {
        this.imagePath = imagePath;
        this.name = name;
        this.num = num;
    }

    public ItemBean(String name, float size, int imagePath, String describe, int color) {
        this.name = name;
        this.size = size;
        this.imagePath = imagePath;
        this.describe = describe;
        this.color = color;
    }

    public int getImagePath() {
        return imagePath;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    /**
     * Only the count can change after construction, so a grid entry can update its number in
     * place.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public float getSize() {
        return size;
    }

    public String getDescribe() {
        return describe;
    }

    public int getColor() {
        return color;
    }
}

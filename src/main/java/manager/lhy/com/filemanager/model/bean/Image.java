/*
 * Gallery row with a path, a name, a modified time as text and a selection flag. The empty
 * constructor leaves the strings null and the flag false until the setters run.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * An image of the gallery lists.
 */
public class Image {

    private String imagePath;
    private String imageName;
    /**
     * Holds the time as a String, so any formatting must be done before setModfiyTime is called.
     */
    private String modfiyTime;
    private boolean select;

    public Image() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getModfiyTime() {
        return modfiyTime;
    }

    public void setModfiyTime(String modfiyTime) {
        this.modfiyTime = modfiyTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

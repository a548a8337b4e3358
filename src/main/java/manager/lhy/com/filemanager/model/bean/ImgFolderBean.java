/*
 * Summary of one image folder, filled in through setters. count stays 0 and fistImgPath stays null
 * until they are set.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * A folder that holds images: its path, name, number of images and first image.
 */
public class ImgFolderBean {

    /**
     * dir holds the folder path; name is kept apart so it need not be cut out of dir.
     */
    private String dir;
    private String name;
    private int count;
    /**
     * Path of a single image file, kept separate from dir.
     */
    private String fistImgPath;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFistImgPath() {
        return fistImgPath;
    }

    public void setFistImgPath(String fistImgPath) {
        this.fistImgPath = fistImgPath;
    }
}

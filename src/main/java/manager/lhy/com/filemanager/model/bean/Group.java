/*
 * Wraps the list of Photo objects that form one similar-photo group; the setter stores the list it
 * is given by reference.
 */
package manager.lhy.com.filemanager.model.bean;

import java.util.List;

/**
 * A group of similar photos.
 */
public class Group {

    private List<Photo> photos;

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}

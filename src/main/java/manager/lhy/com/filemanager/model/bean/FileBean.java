/*
 * Plain holder for one path string, which stays null until setPath is called.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * A file found by a category scan (APKs, documents, archives).
 */
public class FileBean {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

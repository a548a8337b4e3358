/*
 * Holds one row of the SELECT_VIDEO table. SelectVideoDao builds it through the all-argument
 * constructor when it reads a cursor, and reads it back through the getters when it binds an
 * insert or update. Besides the thumbnail text it keeps three video paths and the name of its
 * vault folder, all stored as nullable TEXT columns.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * greenDAO entity (table "SELECT_VIDEO"). A video hidden in a vault folder; bitmap is its
 * thumbnail as a Base64 string.
 */
public class SelectVideo {

    /**
     * Stays null for a video not yet stored; SelectVideoDao copies the new row id in after an
     * insert, and a null id makes its hasKey false.
     */
    private Long id;
    private String bitmap;
    private String videoPath;
    private String privacyPath;
    private String encryptPath;
    private String videoName;
    private String floderName;
    /**
     * Stored as 1 or 0 in the NOT NULL IS_SELECT column, so unlike the other fields it never reads
     * back as null.
     */
    private boolean isSelect;

    /**
     * The argument order is the column order that SelectVideoDao.readEntity passes in, so adding
     * or moving a field means changing both.
     */
    public SelectVideo(Long id, String bitmap, String videoPath, String privacyPath, String encryptPath, String videoName, String floderName, boolean isSelect) {
        this.id = id;
        this.bitmap = bitmap;
        this.videoPath = videoPath;
        this.privacyPath = privacyPath;
        this.encryptPath = encryptPath;
        this.videoName = videoName;
        this.floderName = floderName;
        this.isSelect = isSelect;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getPrivacyPath() {
        return privacyPath;
    }

    public void setPrivacyPath(String privacyPath) {
        this.privacyPath = privacyPath;
    }

    public String getEncryptPath() {
        return encryptPath;
    }

    public void setEncryptPath(String encryptPath) {
        this.encryptPath = encryptPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getFloderName() {
        return floderName;
    }

    public void setFloderName(String floderName) {
        this.floderName = floderName;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}

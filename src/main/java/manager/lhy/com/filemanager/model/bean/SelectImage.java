/*
 * Row object for the vault table, whose fields SelectImageDao maps one to one onto columns. The
 * constructor takes every column in the same order as the DAO's Properties, so readEntity can
 * build an entity in one call.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * greenDAO entity (table "SELECT_IMAGE"). An image hidden in a vault folder: its original path,
 * the path it was moved to, and the vault copy.
 */
public class SelectImage {

    /**
     * A boxed Long, so null means the row has not been inserted yet. The DAO then lets the
     * database assign the key and stores it back with setId.
     */
    private Long id;
    private String imgPath;
    private String encryptPath;
    private String privacacyPath;
    private String imgName;
    private String floderName;
    /**
     * Stored as INTEGER 1 or 0 and read back as true for any nonzero value.
     */
    private boolean isSelect;

    /**
     * Arguments follow columns 0 to 6. Swapping two String arguments would still compile but would
     * store the values in the wrong columns.
     */
    public SelectImage(Long id, String imgPath, String encryptPath, String privacacyPath, String imgName, String floderName, boolean isSelect) {
        this.id = id;
        this.imgPath = imgPath;
        this.encryptPath = encryptPath;
        this.privacacyPath = privacacyPath;
        this.imgName = imgName;
        this.floderName = floderName;
        this.isSelect = isSelect;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getEncryptPath() {
        return encryptPath;
    }

    public void setEncryptPath(String encryptPath) {
        this.encryptPath = encryptPath;
    }

    public String getPrivacacyPath() {
        return privacacyPath;
    }

    public void setPrivacacyPath(String privacacyPath) {
        this.privacacyPath = privacacyPath;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getFloderName() {
        return floderName;
    }

    public void setFloderName(String floderName) {
        this.floderName = floderName;
    }

    /**
     * The DAO calls getIsSelect and setIsSelect by these names, so renaming them breaks it.
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}

/*
 * The two-argument constructor is the one the DAO calls when reading a row, passing the id and the
 * package name in column order.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * greenDAO entity (table "APP_LOCK_BEAN"). One locked app: the package name the lock monitor
 * watches for.
 */
public class AppLockBean {

    /**
     * Stays null until the row is inserted; the DAO then writes the generated row id back.
     */
    private Long id;
    private String packageName;

    public AppLockBean(Long id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

/*
 * Recycle-bin record persisted through DeleteBeanDao: the key and text fields may be null, while
 * time, type and selection always have values.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * greenDAO entity (table "DELETE_BEAN"). A file in the recycle bin: where it was, where its copy
 * is kept, and when it was deleted.
 */
public class DeleteBean {

    /**
     * Null until inserted; DeleteBeanDao then fills it with the new row id.
     */
    private Long id;
    private String beforeDeletePath;
    private String afterDeletePath;
    /**
     * Stored in an INTEGER NOT NULL column, so it is always written, 0 if the creator passed 0.
     */
    private long deleteTime;
    /**
     * A bare int whose meaning is set by the code that creates records; the DAO stores it
     * unchanged.
     */
    private int type;
    private String name;
    /**
     * Persisted as IS_SELECT, so the selection survives reloading from the table.
     */
    private boolean isSelect;

    /**
     * Parameter order matches column order, which DeleteBeanDao.readEntity relies on when it
     * passes cursor values by position.
     */
    public DeleteBean(Long id, String beforeDeletePath, String afterDeletePath, long deleteTime, int type, String name, boolean isSelect) {
        this.id = id;
        this.beforeDeletePath = beforeDeletePath;
        this.afterDeletePath = afterDeletePath;
        this.deleteTime = deleteTime;
        this.type = type;
        this.name = name;
        this.isSelect = isSelect;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBeforeDeletePath() {
        return beforeDeletePath;
    }

    public void setBeforeDeletePath(String beforeDeletePath) {
        this.beforeDeletePath = beforeDeletePath;
    }

    public String getAfterDeletePath() {
        return afterDeletePath;
    }

    public void setAfterDeletePath(String afterDeletePath) {
        this.afterDeletePath = afterDeletePath;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}

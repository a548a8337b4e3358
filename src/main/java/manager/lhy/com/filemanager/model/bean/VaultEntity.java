/*
 * Holds one row of VAULT_ENTITY through a plain all-argument constructor with getters and setters.
 * Nothing here checks that count matches the files under path or that type is 0 or 1.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * greenDAO entity (table "VAULT_ENTITY"). A privacy-vault folder: its name, its directory, how
 * many items it holds, and its type (0 photos, 1 videos).
 */
public class VaultEntity {

    private Long id;
    private String name;
    private String path;
    /**
     * A stored number, not recounted from the directory, so code that adds or removes items in the
     * folder must update it and save the entity.
     */
    private int count;
    private int type;

    public VaultEntity(Long id, String name, String path, int count, int type) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.count = count;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Plain data holder for a group header, filled by setting its public fields.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * A group of the junk clean list: its title, its formatted size and its check state.
 */
public class CleanGroupItem {
    public String name;
    /**
     * Already-formatted text, not a byte count.
     */
    public String cacheSize;
    public CheckState checkState;
}

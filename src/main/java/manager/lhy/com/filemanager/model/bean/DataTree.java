/*
 * Generic holder pairing a group value with its children and an open flag; only the flag can
 * change after construction.
 */
package manager.lhy.com.filemanager.model.bean;

import java.util.List;

/**
 * A group with its sub items and whether the group is expanded.
 */
public class DataTree<G, S> {

    private G groupItem;
    /**
     * The caller's list is stored as given, so later changes to that list show up here.
     */
    private List<S> subItems;
    private boolean open;

    public DataTree(G groupItem, List<S> subItems, boolean open) {
        this.groupItem = groupItem;
        this.subItems = subItems;
        this.open = open;
    }

    public G getGroupItem() {
        return groupItem;
    }

    public List<S> getSubItems() {
        return subItems;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}

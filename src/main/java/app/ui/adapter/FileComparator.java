/*
 * Orders LocalFileBean entries for a file list. Entries whose file is not a regular file, such as
 * directories, are grouped before or after regular files. Names are then compared within each
 * group, ascending or reversed.
 */
package app.ui.adapter;

import java.util.Comparator;

import manager.lhy.com.filemanager.model.bean.LocalFileBean;

/**
 * Raw Comparator: compare casts both arguments, so any element that is not a LocalFileBean throws
 * ClassCastException.
 */
public class FileComparator implements Comparator {

    boolean ascending;
    boolean dirsFirst;

    public FileComparator(boolean dirsFirst, boolean ascending) {
        this.dirsFirst = dirsFirst;
        this.ascending = ascending;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareBeans((LocalFileBean) o1, (LocalFileBean) o2);
    }

    public int compareBeans(LocalFileBean f1, LocalFileBean f2) {
        if (dirsFirst) {
            if (!f1.getFile().isFile() && f2.getFile().isFile())
                return -1;
            else if (f1.getFile().isFile() && !f2.getFile().isFile())
                return 1;
        } else {
            if (!f1.getFile().isFile() && f2.getFile().isFile())
                return 1;
            else if (f1.getFile().isFile() && !f2.getFile().isFile())
                return -1;
        }

        if (ascending) {
            if (f1.getFile().isFile() ^ f2.getFile().isFile()) {
                return 0;
            }
            // String.compareTo compares case-sensitively by code unit, so ascending order puts
            // "Zeta" before "alpha", since 'Z' is 90 and 'a' is 97.
            return f1.getFile().getName().compareTo(f2.getFile().getName());
        } else {
            if (f1.getFile().isFile() ^ f2.getFile().isFile()) {
                return 0;
            }
            return -f1.getFile().getName().compareTo(f2.getFile().getName());
        }
    }
}

/*
 * Plain holder with no logic. fileInfos stays null until it is set, and the setter keeps the given
 * list itself, so later changes to that list show through the getter.
 */
package manager.lhy.com.filemanager.model.bean;

import java.util.List;

/**
 * A group of the timeline: the file type of its rows (or -100 header, -200 ad), its tag and its
 * files.
 */
public class TimeLineBean {

    private int type;
    private int tag;
    private List<FileInfo> fileInfos;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public List<FileInfo> getFileInfos() {
        return fileInfos;
    }

    public void setFileInfos(List<FileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }
}

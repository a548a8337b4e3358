/*
 * Mirrors FileInfo field for field, except that the icon is a String, so a FileInfo can be copied
 * into it for storage and copied back. Nothing here does that conversion or checks any value.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * The stored form of a FileInfo; the icon is kept as a JSON string.
 */
public class FileInfoBean {

    private String fileName;
    private String filePath;
    private String programName;
    private String timeDescribe;
    /**
     * Stays null when no icon was stored. Turning this text back into an icon object is left to
     * whoever reads it.
     */
    private String icon;
    /**
     * Has the same default of 0 as FileInfo's time, so a copy between the two keeps the value as
     * it is.
     */
    private long time;
    private int tag;
    private int fileType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getTimeDescribe() {
        return timeDescribe;
    }

    public void setTimeDescribe(String timeDescribe) {
        this.timeDescribe = timeDescribe;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}

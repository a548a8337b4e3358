/*
 * Pairs a Drive API file with a selection flag; the file is fixed after construction and only the
 * flag changes.
 */
package manager.lhy.com.filemanager.model.bean;

import com.google.api.services.drive.model.File;

/**
 * A Google Drive file shown in the cloud list, with its selection flag.
 */
public class CloudeFile {

    private File file;
    /**
     * Only setSelect changes this, so selection is kept here and not on the Drive file.
     */
    private boolean select;

    public CloudeFile(File file, boolean select) {
        this.file = file;
        this.select = select;
    }

    public File getFile() {
        return file;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

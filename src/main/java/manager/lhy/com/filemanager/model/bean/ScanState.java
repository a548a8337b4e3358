/*
 * There is only one value, and MD5Entity sends it by name through a Parcel.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * State of a virus scan of one file.
 */
public enum ScanState {
    SCAN_SUCCESS
}

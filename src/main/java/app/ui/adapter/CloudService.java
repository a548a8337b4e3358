/*
 * Cloud storage operations for upload, listing and search; each returns nothing and reports
 * through a ProgressCallback.
 */
package app.ui.adapter;

import java.util.List;

public interface CloudService {
    public void uploadFiles(List<String> imagePaths, String folderName, ProgressCallback<Void> callback);
    public void listChildren(String folderName, ProgressCallback<Void> callback);
    public void searchFiles(String fileName, ProgressCallback<Void> callback);
}

package app.ui.adapter;

import android.content.Context;

import java.io.File;
import java.util.List;

import manager.lhy.com.filemanager.model.bean.AppInfo;
import manager.lhy.com.filemanager.model.bean.FileItem;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.ItemBean;
import manager.lhy.com.filemanager.model.bean.Music;
import manager.lhy.com.filemanager.model.bean.Video;

/**
 * File operations reported asynchronously through callbacks rather than return values.
 */
public interface FileOperationService {

    /**
     * Takes one callback per kind of loaded content so each list can be delivered separately as it
     * becomes available.
     */
    public List<ItemBean> loadItems(Context context,
                                    ResultCallback navigationAdapterCallback,
                                    ObjectCallback getAdapterCallback,
                                    ImageCallback resultCallback,
                                    VideoCallback videoCallback,
                                    MusicCallback musicCallback,
                                    FileBeanCallback fileBeanCallback,
                                    FileItemsCallback fileItemsCallback,
                                    FileBeanListCallback fileBeanListCallback,
                                    JavaFileCallback javaFileCallback,
                                    SelectionCallback callback);

    public void deleteItemAt(int position, StatusCallback<Void> callback);

    public void refreshAll(StatusCallback<Void> callback);

    public void createFolder(String folderName, StatusCallback<Void> callback);

    public void renameFile(String newName, StatusCallback<Void> callback);

    public void starFile(String filePath, StatusCallback<Void> callback);

    public void trashFile(String filePath, StatusCallback<Void> callback);

    public void previewFile(String filePath, StatusCallback<Void> callback);

    public void hideFile(String filePath, StatusCallback<Void> callback);

    public void copyItems(List<FileItem> items, String targetPath, StatusCallback<Void> callback);

    public void moveFiles(List<File> files, String targetPath, StatusCallback<Void> callback);

    public void compressFile(String targetPath, StatusCallback<Void> callback);

    public void unzipFile(String targetPath, StatusCallback<Void> callback);

    public void zipFile(String targetPath, StatusCallback<Void> callback);

    public void shareFile(String filePath, StatusCallback<Void> callback);

    public void deleteFile(String filePath, StatusCallback<Void> callback);
    /**
     * Like deleteFile, but also reports a result object through the extra callback.
     */
    public void deleteFileWithResult(String filePath, StatusCallback<Void> callback, ResultCallback resultCallback);
    public void deleteFiles(String[] files, StatusCallback<Void> callback);

    public void scanStorage(StatusCallback<Void> callback);
    public void sortFiles(StatusCallback<Void> callback);

    public void loadCategories(StatusCallback<Void> callback);

    public void saveImages(List<Image> images, String saveFolderPath, StatusCallback<Void> callback);
    public void saveVideos(List<Video> videos, String saveFolderPath, StatusCallback<Void> callback);
    public void saveMusic(List<Music> music, String saveFolderPath, StatusCallback<Void> callback);

    public void cleanJunk(StatusCallback<Void> callback);

    public void cleanMemory(StatusCallback<Void> callback);

    public void exportApps(List<AppInfo> selectedApps, String saveFolderPath, StatusCallback<Void> callback);

    public void clearAllCache(Context context, StatusCallback<Void> callback);

    /**
     * Path is passed in with an uppercase name; callers supply the full file path.
     */
    public void viewFile(Context context, String Path, StatusCallback<Void> callback);

    public void openFileWith(Context context, String Path, StatusCallback<Void> callback, ResultCallback resultCallback);
}

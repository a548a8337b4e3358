/*
 * Declares the file manager's loading and search operations. Apart from loadItems, each returns
 * nothing and delivers its outcome through a StatusCallback. The Void type argument there goes
 * unused, because onSuccess takes a plain Object.
 */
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
 * Loads the app's file lists and data, reported asynchronously through callbacks rather than
 * return values.
 */
public interface FileOperationService {

    /**
     * The only method with a return value. It takes one callback for each kind of result:
     * navigation results, an adapter object, images, videos, music, file beans, file items,
     * java.io.File lists and image or video selections.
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

    /**
     * Chooses the vault by an integer position rather than by path.
     */
    public void loadVaults(int position, StatusCallback<Void> callback);

    public void loadHomeCounts(StatusCallback<Void> callback);

    public void loadMusic(String folderName, StatusCallback<Void> callback);

    public void loadVideos(String newName, StatusCallback<Void> callback);

    public void loadHiddenImages(String filePath, StatusCallback<Void> callback);

    public void loadHiddenVideos(String filePath, StatusCallback<Void> callback);

    public void loadImagesInFolder(String filePath, StatusCallback<Void> callback);

    public void loadDownloads(String filePath, StatusCallback<Void> callback);

    /**
     * These two take their candidates either as FileItem beans or as java.io.File objects,
     * together with a target path string.
     */
    public void searchFileItems(List<FileItem> items, String targetPath, StatusCallback<Void> callback);

    public void searchFiles(List<File> files, String targetPath, StatusCallback<Void> callback);

    public void loadArchives(String targetPath, StatusCallback<Void> callback);

    public void loadAppsWithLockState(String targetPath, StatusCallback<Void> callback);

    public void loadImages(String targetPath, StatusCallback<Void> callback);

    public void loadDocuments(String filePath, StatusCallback<Void> callback);

    public void loadStorageSize(String filePath, StatusCallback<Void> callback);
    /**
     * Loads the installed apps and also reports each app through the extra callback as it is read.
     */
    public void loadInstalledApps(String filePath, StatusCallback<Void> callback, ResultCallback resultCallback);
    /**
     * Takes a plain String array rather than a typed list like the other searches.
     */
    public void searchMediaByTitle(String[] files, StatusCallback<Void> callback);

    public void loadImageFolders(StatusCallback<Void> callback);
    public void loadRecycleBin(StatusCallback<Void> callback);

    public void loadVideosByFolder(StatusCallback<Void> callback);

    /**
     * These three, like searchApps, pair a list of chosen media with a save folder path.
     */
    public void searchImages(List<Image> images, String saveFolderPath, StatusCallback<Void> callback);
    public void searchVideos(List<Video> videos, String saveFolderPath, StatusCallback<Void> callback);
    public void searchMusic(List<Music> music, String saveFolderPath, StatusCallback<Void> callback);

    public void loadTimeline(StatusCallback<Void> callback);

    public void loadUncompressedImages(StatusCallback<Void> callback);

    public void searchApps(List<AppInfo> selectedApps, String saveFolderPath, StatusCallback<Void> callback);

    public void clearAllCache(Context context, StatusCallback<Void> callback);

    /**
     * Two overloads; the second adds a ResultCallback beside the status callback, as
     * loadInstalledApps does.
     */
    public void loadApkFiles(Context context, String Path, StatusCallback<Void> callback);

    public void loadApkFiles(Context context, String Path, StatusCallback<Void> callback, ResultCallback resultCallback);
}

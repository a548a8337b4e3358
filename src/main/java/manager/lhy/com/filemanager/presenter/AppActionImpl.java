/*
 * Supplies the file manager's screens with media lists, file categories, app lists, storage
 * figures and size summaries. The data comes from a FileRepository, the application's DAO tables,
 * the MediaStore and the PackageManager. Most operations wrap their work in an anonymous
 * BackgroundTask handed to TaskRunner: doInBackground calls a local loadData, onPostExecute calls
 * a local deliver, and deliver passes the result to the caller's StatusCallback, where many
 * loaders turn an empty result into onError(""). loadStorageSize and loadItems instead run on the
 * calling thread, and loadHomeCounts sends a zero-count list from the calling thread as well as a
 * counted list from its task. The static compressTotalSize carries the figure computed by
 * loadUncompressedImages over to getCompressTotalSize.
 */
package manager.lhy.com.filemanager.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import app.ui.adapter.BackgroundTask;
import app.ui.adapter.DateUtils;
import app.ui.adapter.FileBeanCallback;
import app.ui.adapter.FileBeanListCallback;
import app.ui.adapter.FileItemsCallback;
import app.ui.adapter.FileOperationService;
import app.common.FileRepository;
import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.FileUtils;
import app.ui.adapter.GsonHelper;
import app.ui.adapter.ImageCallback;
import app.ui.adapter.JavaFileCallback;
import app.ui.adapter.JunkCleaner;
import app.ui.adapter.MusicCallback;
import app.ui.adapter.ObjectCallback;
import app.ui.adapter.ResultCallback;
import app.ui.adapter.SelectionCallback;
import app.ui.adapter.StatusCallback;
import app.ui.adapter.TaskRunner;
import app.ui.adapter.VideoCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.DeleteBeanDao;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.AppInfo;
import manager.lhy.com.filemanager.model.bean.AppLockBean;
import manager.lhy.com.filemanager.model.bean.CompressImg;
import manager.lhy.com.filemanager.model.bean.DeleteBean;
import manager.lhy.com.filemanager.model.bean.FileBean;
import manager.lhy.com.filemanager.model.bean.FileInfo;
import manager.lhy.com.filemanager.model.bean.FileInfoBean;
import manager.lhy.com.filemanager.model.bean.FileItem;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.ImgFolderBean;
import manager.lhy.com.filemanager.model.bean.ItemBean;
import manager.lhy.com.filemanager.model.bean.Music;
import manager.lhy.com.filemanager.model.bean.SdSizeBean;
import manager.lhy.com.filemanager.model.bean.SelectImage;
import manager.lhy.com.filemanager.model.bean.SelectImageDao;
import manager.lhy.com.filemanager.model.bean.SelectVideo;
import manager.lhy.com.filemanager.model.bean.SelectVideoDao;
import manager.lhy.com.filemanager.model.bean.TimeLineBean;
import manager.lhy.com.filemanager.model.bean.VaultEntity;
import manager.lhy.com.filemanager.model.bean.VaultEntityDao;
import manager.lhy.com.filemanager.model.bean.Video;

/**
 * Implements FileOperationService on top of the repository singleton for the given context. Each
 * anonymous task below captures this instance, so it reads the context and repository fields at
 * the time it runs, together with the method parameters it closes over.
 */
public class AppActionImpl implements FileOperationService {
    /**
     * This is static and shared by every instance. loadUncompressedImages writes it and
     * getCompressTotalSize reads it, so the value always reflects the most recent
     * loadUncompressedImages run, including a run still in progress.
     */
    static float compressTotalSize = 0;
    public static int selectedCount = 0;
    public static int loadState = 0;
    public static int pageIndex = 0;
    public static int scanState = 0;
    public static int retryCount = 0;
    /**
     * Used for resources, the content resolver, the files directory and the package manager. In
     * loadItems, clearAllCache and both loadApkFiles overloads, a Context parameter of the same
     * name shadows this field, so those methods use the caller's context instead.
     */
    private android.content.Context context;
    /**
     * Source of every media, file and app list read in this class; loadTimeline asks
     * FileRepository.getInstance again only to save the flattened timeline.
     */
    private FileRepository repository;

    /**
     * Stores the context and looks the repository up from it; no data is loaded until one of the
     * load or search methods is called.
     */
    public AppActionImpl(android.content.Context context) {
        this.context = context;
        repository = FileRepository.getInstance(context);
    }

    /**
     * Reads the file system size figures on the caller's thread, with no TaskRunner involved. A
     * non-null callback receives either an SdSizeBean through onSuccess or an empty message
     * through onError.
     */
    @Override
    public void loadStorageSize(String filePath, StatusCallback<Void> callback) {

        // Any exception thrown in the block, for example by StatFs when filePath cannot be read,
        // is turned into onError(""), so the caller gets an error rather than an exception.
        try {
            // This reports the total and free size of the file system holding filePath, in
            // gigabytes, as floats. Example: 1,000,000 blocks of 4096 bytes
            // is 4,096,000,000 bytes, which is about 3.81 after dividing by 1024 three times.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 获取StatFs对象，并传入文件路径
                StatFs statFs = new StatFs(filePath);
                // 获取文件系统的文件块数
                float blocks = statFs.getBlockCount();
                // 获取文件块大小，单位byte
                float size_block = statFs.getBlockSize();
                //sd卡总大小
                float sdSize = (blocks * size_block) / 1024 / 1024 / 1024;
                // 获取可用的文件块数
                float freeBlock = statFs.getAvailableBlocks();
                //sd卡可用大小
                float freeSdSize = (freeBlock * size_block) / 1024 / 1024 / 1024;
                Log.i("ContentValues", "getTotalOrAvailableSize: " + sdSize + " " + freeSdSize);
                // Both figures travel together in one SdSizeBean as the onSuccess payload; they
                // are floats in gigabytes, as worked out in the example above.
                SdSizeBean sdSizeBean = new SdSizeBean();
                sdSizeBean.setSdTotal(sdSize);
                sdSizeBean.setSdAvaliable(freeSdSize);
                if (callback != null) {
                    callback.onSuccess(sdSizeBean);
                }


            } else {
                // When external storage is not mounted, no StatFs read is attempted and the caller
                // sees the same onError("") as in the exception case.
                if (callback != null) {
                    callback.onError("");
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError("");
            }
        }

    }

    /**
     * Loads every video the repository knows about in the background and reports a null or empty
     * list as onError(""), so onSuccess only ever receives a non-empty list.
     */
    @Override
    public void loadVideos(String oldPath, StatusCallback<Void> callback) {
        // The task's input value is null here, and loadData ignores its data argument; everything
        // comes from repository.getVideos().
        TaskRunner.execute(new BackgroundTask<Object,List<Video>>(null) {

            @Override
            public List<Video> doInBackground(Object data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<Video> data) {
                deliver(data);
            }

            // Called from doInBackground, so the repository query runs inside the task rather than
            // on the caller's thread.
            public List<Video> loadData(Object data) {
                return repository.getVideos();
            }
            
            // Called from onPostExecute with whatever loadData returned.
            public void deliver(List<Video> videos) {
                if (callback != null) {

                    // The null check comes first, so a null list from the repository reaches
                    // onError instead of throwing.
                    if(videos != null && videos.size()>0 ){
                        callback.onSuccess(videos);
                    }else {
                        callback.onError("");
                    }
                }
            }
        });
    }

    /**
     * Builds the full image list folder by folder and reports an empty result as onError("").
     */
    @Override
    public void loadImages(String filePath, StatusCallback<Void> callback) {

        TaskRunner.execute(new BackgroundTask<Object,List<Image>>("") {
            @Override
            public List<Image> doInBackground(Object data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<Image> data) {
                deliver(data);
            }


            // Concatenates repository.getImagesInFolder for each folder from getImgFolders, in
            // folder order; no de-duplication is done here, so the result holds whatever each
            // folder query returns.
            public List<Image> loadData(Object data) {
                List<Image> images=new ArrayList<>();
                List<ImgFolderBean> imgFolderBeans = repository.getImgFolders();
                // size() is called on the folder list before the loop, so getImgFolders must
                // return a list, not null.
                Log.i("imgFolderBeans", "doInIOThread: "+imgFolderBeans.size());
                for (ImgFolderBean imgFolderBean : imgFolderBeans) {
                    Log.i("imgFolderBeans", "doInIOThread: "+imgFolderBean.getCount()+"   "+imgFolderBean.getName());
                    for (Image image :             repository.getImagesInFolder(imgFolderBean.getDir())) {

                        images.add(image);
                    }
                }
                return images;
            }
            
            public void deliver(List<Image> images) {
                if (callback != null) {
                    // images is the list built in loadData and is never null there, so in practice
                    // this tests size() > 0. An empty scan ends in onError("").
                    if(images.size()>0 && images!=null ){
                        callback.onSuccess(images);
                    }else {
                        callback.onError("");
                    }

                }
            }
        });
    }

    /**
     * Loads the repository's music list in the background with the same empty-to-onError rule as
     * the other loaders.
     */
    @Override
    public void loadMusic(String parentPath, StatusCallback<Void> callback) {
        TaskRunner.execute(new BackgroundTask<Object,List<Music>>(null) {

            @Override
            public List<Music> doInBackground(Object data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<Music> data) {
                deliver(data);
            }

            public List<Music> loadData(Object data) {
                return repository.getMusic();
            }
            
            public void deliver(List<Music> musicList) {
                if (callback != null) {
                    // size() is read before the null test, so repository.getMusic() must return a
                    // list; an empty one becomes onError("").
                    if(musicList.size()>0 && musicList!=null ){
                        callback.onSuccess(musicList);
                    }else {
                        callback.onError("");
                    }

                }
            }
        });
    }

    /**
     * Loads installed apps and marks the locked ones. Each AppInfo whose package name equals the
     * package name of any AppLockBean row gets setSelect(true); apps with no match keep the select
     * value getApps gave them.
     */
    @Override
    public void loadAppsWithLockState(String zipFilePath, StatusCallback<Void> callback) {
        TaskRunner.execute(new BackgroundTask<Object,List<AppInfo>>(zipFilePath) {

            @Override
            public List<AppInfo> doInBackground(Object data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<AppInfo> apps) {
                deliver(apps);
            }


            public List<AppInfo> loadData(Object data) {
                List<AppInfo> apps = repository.getApps();
                // The whole lock table is read once before the loops, so the DAO is not queried
                // per app. With n apps and m lock rows the loops make n times m comparisons, and a
                // package stored twice just sets the flag twice.
                List<AppLockBean> appLockBeans = FileManagerApplication.getAppLockBeanDao().queryBuilder().list();
                for (AppInfo appInfo : apps) {
                    for (AppLockBean appLockBean : appLockBeans) {
                        // getApkPackageName() is the receiver of equals, so every AppInfo needs a
                        // non-null package name; a lock row with a null name simply never matches.
                        if(appInfo.getApkPackageName().equals(appLockBean.getPackageName())){
                            appInfo.setSelect(true);
                        }
                    }
                }

                return apps;
            }
            
            // size() is read before the null test, so getApps must return a list; an empty list
            // becomes onError("").
            public void deliver(List<AppInfo> appInfos) {
                if (callback != null) {
                    if(appInfos.size()>0 && appInfos!=null ){
                        callback.onSuccess(appInfos);
                    }else {
                        callback.onError("");
                    }
                }
            }
        });
    }

    /**
     * Loads repository file items of category 0, the same category that loadHomeCounts and
     * loadItems count as documents. An empty list becomes onError("").
     */
    @Override
    public void loadDocuments(String filePath, StatusCallback<Void> callback) {

        TaskRunner.execute(new BackgroundTask<Object,List<FileItem>>(filePath) {
            @Override
            public List<FileItem> doInBackground(Object data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<FileItem> fileItems) {
                deliver(fileItems);
            }


            public List<FileItem> loadData(Object data) {
                repository.getFileItems(0);
                return repository.getFileItems(0);
            }
            
            public void deliver(List<FileItem> fileItems) {
                if (callback != null) {

                    if(fileItems.size()>0 && fileItems!=null ){
                        callback.onSuccess(fileItems);
                    }else {
                        callback.onError("");
                    }

                }
            }
        });
    }

    /**
     * Same flow as loadDocuments but with category 2, which loadHomeCounts and loadItems label as
     * zip archives.
     */
    @Override
    public void loadArchives(String filePath, StatusCallback<Void> callback) {
        TaskRunner.execute(new BackgroundTask<Object,List<FileItem>>(filePath) {
            @Override
            public List<FileItem> doInBackground(Object data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<FileItem> fileItems) {
                deliver(fileItems);
            }


            public List<FileItem> loadData(Object data) {
                repository.getFileItems(2);
                return repository.getFileItems(2);
            }
            
            public void deliver(List<FileItem> fileItems) {
                if (callback != null) {
                    if(fileItems.size()>0 && fileItems!=null ){
                        callback.onSuccess(fileItems);
                    }else {
                        callback.onError("");
                    }
                }
            }
        });
    }

    /**
     * Returns repository.getDownloads() as plain File objects in the background.
     */
    @Override
    public void loadDownloads(String filePath, StatusCallback<Void> callback) {
        TaskRunner.execute(new BackgroundTask<Object,List<File>>(filePath) {
            @Override
            public List<File> doInBackground(Object data) {
                return loadData(data);
            }
            @Override
            public void onPostExecute(List<File> fileItems) {
                deliver(fileItems);
            }
            public List<File> loadData(Object data) {
                return repository.getDownloads();
            }
            
            public void deliver(List<File> files) {
                if (callback != null) {

                    // Here the null test comes before size(), so both a null and an empty download
                    // list end in onError("").
                    if(files !=null && files.size()>0){
                        callback.onSuccess(files);
                    }else {
                        callback.onError("");
                    }
                }
            }
        });
    }

    /**
     * Sends the home grid entries twice through the same callback: a list with every count at 0 is
     * built and sent from the calling thread after the task is queued, and the background task
     * builds a second list with real counts and sends it from onPostExecute. The order of the two
     * calls depends on TaskRunner, so callers must accept onSuccess twice. Both lists hold the
     * same eleven entries in the same order, so a position means the same category in each.
     */
    @Override
    public void loadHomeCounts(StatusCallback<Void> callback) {

        // Holds only the zero-count placeholders; the task's loadData declares its own list of the
        // same name, so the two lists never share entries.
        List<ItemBean> lists = new ArrayList<>();
        TaskRunner.execute(new BackgroundTask<Object,List<ItemBean>>("") {

            @Override
            public List<ItemBean> doInBackground(Object data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<ItemBean> data) {
                deliver(data);
            }

            public List<ItemBean> loadData(Object data) {
                List<ItemBean> lists = new ArrayList<>();
                // Counts come from different sources: images as the size of a full list, videos
                // and music from count queries, documents and archives from getFileBeans
                // categories 0 and 2, and downloads from getDownloads further down.
                List<Image> images = repository.getImages();
                int videoCount = repository.getVideoCount();
                int musicCount = repository.getMusicCount();
                int docFilesSize = repository.getFileBeans(0).size();
                int zipFilesSize = repository.getFileBeans(2).size();
                List<AppInfo> apps = new ArrayList<>();
                // Passes no progress callback. An OutOfMemoryError while loading app info is
                // caught and leaves apps as the empty list created above, so the app tile shows 0
                // instead of the whole count task failing.
                try {
                    apps = repository.getAppInfosWithResult(null);
                } catch (OutOfMemoryError exception) {
                }
                // The encrypted tile adds the rows of the hidden-image and hidden-video tables.
                // For example, 3 image rows and 2 video rows give a count of 5. The recycle bin
                // tile is the number of DeleteBean rows.
                List<SelectImage> list = FileManagerApplication.getSelectImageDao().queryBuilder().list();
                List<SelectVideo> videos = FileManagerApplication.getSelectVideoDao().queryBuilder().list();
                List<DeleteBean> deleteBeans = FileManagerApplication.getDeleteBeanDao().queryBuilder().list();
                String imageStr = context.getResources().getString(R.string.image);
                ItemBean imageItem = new ItemBean(R.mipmap.image, imageStr, images.size());

                String videoStr = context.getResources().getString(R.string.video);
                ItemBean videoItem = new ItemBean(R.mipmap.video, videoStr, videoCount);

                String musicStr = context.getResources().getString(R.string.music);
                ItemBean musicItem = new ItemBean(R.mipmap.music, musicStr, musicCount);

                String appStr = context.getResources().getString(R.string.app);
                ItemBean appItem = new ItemBean(R.mipmap.apk, appStr, apps.size());

                String docStr = context.getResources().getString(R.string.doc);
                ItemBean docItem = new ItemBean(R.mipmap.doc, docStr, docFilesSize);

                String zipStr = context.getResources().getString(R.string.zip);
                ItemBean zipItem = new ItemBean(R.mipmap.zip, zipStr, zipFilesSize);


                String downloadStr = context.getResources().getString(R.string.download);
                ItemBean downloadItem = new ItemBean(R.mipmap.downloader, downloadStr, repository.getDownloads().size());

                String encrypredStr = context.getResources().getString(R.string.encrypred);
                ItemBean encrypredItem = new ItemBean(R.mipmap.privacyfolder, encrypredStr, list.size() + videos.size());

                String recyclebinStr = context.getResources().getString(R.string.recyclebin);
                ItemBean recyclebinItem = new ItemBean(R.mipmap.recyclebin, recyclebinStr, deleteBeans.size());

                String Local_fileStr = context.getResources().getString(R.string.Local_file);
                // The local files and timeline tiles get a fixed count of 0 in both lists.
                ItemBean local_fileStrItem = new ItemBean(R.mipmap.icon_local_files, Local_fileStr, 0);

                String TimelineStr = context.getResources().getString(R.string.Timeline);
                ItemBean TimelineStrItem = new ItemBean(R.mipmap.icon_timeline, TimelineStr, 0);

                // This order sets the grid positions. It must match the placeholder order further
                // down, since the same callback receives both lists.
                lists.add(musicItem);
                lists.add(local_fileStrItem);
                lists.add(appItem);

                lists.add(TimelineStrItem);
                lists.add(imageItem);

                lists.add(docItem);
                lists.add(zipItem);
                lists.add(videoItem);
                lists.add(downloadItem);
                lists.add(encrypredItem);
                lists.add(recyclebinItem);

                return lists;
            }
            
            // There is no empty check because this list always holds eleven entries.
            public void deliver(List<ItemBean> itemBeans) {
                if (callback != null) {
                    callback.onSuccess(itemBeans);
                }
            }
        });

        // The placeholders reuse the same icons and titles as the counted entries, with every
        // count at 0.
        ItemBean imageItem = new ItemBean(R.mipmap.image, context.getResources().getString(R.string.image), 0);
        ItemBean videoItem = new ItemBean(R.mipmap.video, context.getResources().getString(R.string.video), 0);
        ItemBean musicItem = new ItemBean(R.mipmap.music, context.getResources().getString(R.string.music), 0);
        ItemBean appItem = new ItemBean(R.mipmap.apk, context.getResources().getString(R.string.app), 0);
        ItemBean docItem = new ItemBean(R.mipmap.doc, context.getResources().getString(R.string.doc), 0);
        ItemBean zipItem = new ItemBean(R.mipmap.zip, context.getResources().getString(R.string.zip), 0);
        ItemBean downloadItem = new ItemBean(R.mipmap.downloader, context.getResources().getString(R.string.download), 0);
        ItemBean encrypredItem = new ItemBean(R.mipmap.privacyfolder, context.getResources().getString(R.string.encrypred), 0);
        ItemBean recyclebinItem = new ItemBean(R.mipmap.recyclebin, context.getResources().getString(R.string.recyclebin), 0);
        ItemBean local_fileStrItem = new ItemBean(R.mipmap.icon_local_files, context.getResources().getString(R.string.Local_file), 0);
        ItemBean timelineItem = new ItemBean(R.mipmap.icon_timeline, context.getResources().getString(R.string.Timeline), 0);

        lists.add(musicItem);
        lists.add(local_fileStrItem);
        lists.add(appItem);

        lists.add(timelineItem);
        lists.add(imageItem);

        lists.add(docItem);
        lists.add(zipItem);
        lists.add(videoItem);
        lists.add(downloadItem);
        lists.add(encrypredItem);
        lists.add(recyclebinItem);
        // Runs on the calling thread, so when it is called this early, the caller sees the zero
        // counts before or after the counted list depending on TaskRunner.
        if (callback != null) {
            callback.onSuccess(lists);
        }
    }

    /**
     * Runs entirely on the calling thread and does every repository query and file-size read in
     * sequence before returning. For each category, the raw list goes to its optional callback
     * first, then its sizes are summed, formatted with FileSizeUtils.formatSizeAuto and wrapped in
     * an ItemBean together with a converted size, a drawable and a colour. The returned list has
     * eight entries in a fixed order: image, video, music, app, doc, zip, download and privacy
     * folder.
     */
    @Override
    public List<ItemBean> loadItems(Context context, ResultCallback resultCallback,
                                    ObjectCallback objectCallback, ImageCallback imageCallback, VideoCallback videoCallback,
                                    MusicCallback musicCallback, FileBeanCallback fileBeanCallback, FileItemsCallback fileItemCallback,
                                    FileBeanListCallback fileBeanListCallback, JavaFileCallback javaFileCallback, SelectionCallback selectionCallback) {
        List<ItemBean> items = new ArrayList<>();

        DecimalFormat df = new DecimalFormat("#0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);

        /**图库大小**/
        List<Image> images = repository.getImages(resultCallback);
        // The image list reaches imageCallback before its sizes are summed, so a listener gets the
        // list even though the summary is still being computed.
        if (imageCallback != null) {
            imageCallback.onImages(images);
        }

        float imgSize = 0;
        // Image sizes are measured from disk for each path with getSizeInUnit(path, 1), while
        // video and music below use the size stored on each entry through getSize().
        for (Image image : images) {
            imgSize += FileSizeUtils.getSizeInUnit(image.getImagePath(), 1);
        }
        String str = FileSizeUtils.formatSizeAuto(imgSize); // 显示格式


        /**视频大小**/
        List<Video> videos = repository.getVideos(objectCallback, resultCallback);
        if (videoCallback != null) {
            videoCallback.onVideos(videos);
        }

        // The video total is built from each Video's stored size rather than from reading the
        // files again.
        float videoSize = 0;
        for (Video video : videos) {
            videoSize += video.getSize();
        }

        String videoStr = FileSizeUtils.formatSizeAuto(videoSize); // 显示格式


        /**音乐大小**/
        List<Music> musics = repository.getMusic(objectCallback, resultCallback);
        if (musicCallback != null) {
            musicCallback.onMusic(musics);
        }
        float musicSize = 0;
        for (Music music : musics) {
            musicSize += music.getSize();
        }

        String musicStr = FileSizeUtils.formatSizeAuto(musicSize); // 显示格式

        /**获取app大小**/
        List<FileBean> fileView = repository.getFileBeans(1, objectCallback, resultCallback);
        // fileView holds category 1 beans, the category loadApkFiles uses for APK items; its
        // summed size becomes the App entry.
        if (fileBeanCallback != null) {
            fileBeanCallback.onFileBeans(fileView);
        }

        float appSize = 0;
        for (FileBean fileBean : fileView) {
            appSize += FileSizeUtils.getSizeInUnit(fileBean.getPath(), 1);
        }
        String appStr = FileSizeUtils.formatSizeAuto(appSize); // 显示格式


        /**获取doc路径下的文档大小**/
        float docSize = 0;
        // Category 0 beans are the documents; this list is handed to fileItemCallback.
        List<FileBean> docFiles = repository.getFileBeans(0, objectCallback, resultCallback);
        if (fileItemCallback != null) {
            fileItemCallback.onFileItems(docFiles);
        }

        for (FileBean fileBean : docFiles) {
            docSize += FileSizeUtils.getSizeInUnit(fileBean.getPath(), 1);
        }
        String docStr = FileSizeUtils.formatSizeAuto(docSize); // 显示格式


        /**
         * 获取zip格式为后缀的压缩文件
         */
        float zipSize = 0;
        // Category 2 beans are the archives and go to fileBeanListCallback.
        List<FileBean> zipFiles = repository.getFileBeans(2, objectCallback, resultCallback);
        if (fileBeanListCallback != null) {
            fileBeanListCallback.onFiles(zipFiles);
        }

        for (FileBean fileBean : zipFiles) {
            zipSize += FileSizeUtils.getSizeInUnit(fileBean.getPath(), 1);
        }

        String zipStr = FileSizeUtils.formatSizeAuto(zipSize); // 显示格式


        /**
         * 加密文件大小
         */
        List<SelectImage> list = FileManagerApplication.getSelectImageDao().queryBuilder().list();
        // Both hidden-item tables are read in full, and both lists reach selectionCallback before
        // their sizes are summed.
        List<SelectVideo> videos_pricavies = FileManagerApplication.getSelectVideoDao().queryBuilder().list();
        if (selectionCallback != null) {
            selectionCallback.onImagesSelected(list);
            selectionCallback.onVideosSelected(videos_pricavies);
        }
        float pricavieSize = 0;

        // Each hidden image and video adds getDirectorySize of its stored path. A path that throws
        // is printed and skipped, so the total leaves that entry out instead of stopping the
        // summary.
        for (SelectImage image : list) {
            try {
                pricavieSize += FileSizeUtils.getDirectorySize(new File(image.getPrivacacyPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (SelectVideo videos_pricavy : videos_pricavies) {
            try {
                pricavieSize += FileSizeUtils.getDirectorySize(new File(videos_pricavy.getPrivacyPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * 下载总大小
         */
        float downSize = 0;
        // The download list reaches javaFileCallback before measuring; File.length() below gives
        // bytes for plain files.
        List<File> downLoads = repository.getDownloads();
        if (javaFileCallback != null) {
            javaFileCallback.onJavaFiles(downLoads);
        }
        // Each download entry is measured as a file or a directory. An entry that fails is logged
        // and left out of the total.
        for (File outFile : downLoads) {
            try {
                downSize += outFile.isDirectory() ? FileSizeUtils.getDirectorySize(outFile) : outFile.length();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The privacy and download totals were summed with getDirectorySize and File.length()
        // rather than getSizeInUnit, so they pass through convertUnit(..., 1) before formatting,
        // unlike the other categories.
        float pSize = (float) FileSizeUtils.convertUnit(pricavieSize, 1);
        float dSize = (float) FileSizeUtils.convertUnit(downSize, 1);

        String pricavieStr = FileSizeUtils.formatSizeAuto(pSize);// 显示格式

        String downStr = FileSizeUtils.formatSizeAuto(dSize);// 显示格式


        //图片
        ItemBean item = new ItemBean("Image", (float) FileSizeUtils.convertUnit(imgSize, 4), R.drawable.oval_image, str, context.getResources().getColor(R.color.img_color));
        //视频
        ItemBean item2 = new ItemBean("Video", (float) FileSizeUtils.convertUnit(videoSize, 4), R.drawable.oval_video, videoStr, context.getResources().getColor(R.color.video_color));
        //音乐
        ItemBean item3 = new ItemBean("Music", (float) FileSizeUtils.convertUnit(musicSize, 4), R.drawable.oval_music, musicStr, context.getResources().getColor(R.color.music_color));
        //app
        ItemBean item4 = new ItemBean("App", (float) FileSizeUtils.convertUnit(appSize, 4), R.drawable.oval_apk, appStr, context.getResources().getColor(R.color.apk_color));

        //doc
        ItemBean item5 = new ItemBean("Doc", (float) FileSizeUtils.convertUnit(docSize, 4), R.drawable.oval_doc, docStr, context.getResources().getColor(R.color.doc_color));

        //Zip
        ItemBean item6 = new ItemBean("Zip", (float) FileSizeUtils.convertUnit(zipSize, 4), R.drawable.oval_zip, zipStr, context.getResources().getColor(R.color.zip_color));


        //DownLoad
        ItemBean item7 = new ItemBean("DownLoad", (float) FileSizeUtils.convertUnit(dSize, 4), R.drawable.oval_down, downStr, context.getResources().getColor(R.color.down_color));

        //PrivacyFolder
        ItemBean item8 = new ItemBean("Privacyfolder", (float) FileSizeUtils.convertUnit(pSize, 4), R.drawable.oval_pricay, pricavieStr, context.getResources().getColor(R.color.privacy_color));

        // Each entry pairs its category total passed through convertUnit(..., 4) with the
        // formatted string and a colour resource. The download and privacy entries convert dSize
        // and pSize, which were already converted once above. The add order sets the order of the
        // returned list.
        items.add(item);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        items.add(item6);
        items.add(item7);
        items.add(item8);

        // All the optional callbacks have already fired by now, because each one was called inline
        // before its category was summed.
        return items;
    }

    /**
     * Runs the three JunkCleaner steps on the background task and then reports completion. This
     * method only ever calls onSuccess, with an empty list as the payload.
     */
    @Override
    public void clearAllCache(Context context, StatusCallback<Void> callback) {

        TaskRunner.execute(new BackgroundTask<Object, Object>("") {

            @Override
            public Object doInBackground(Object data) {
                List<Object> list = new ArrayList<>();
                // The context here is the method's parameter, not the field. The steps run in
                // order: temp files, then cache directories, then freeStorage.
                JunkCleaner.deleteTempFiles(context);
                JunkCleaner.deleteCacheDirs(context);
                JunkCleaner.freeStorage(context);

                return list;
            }

            // result is the empty list made in doInBackground, so callers can treat it only as a
            // completion signal.
            @Override
            public void onPostExecute(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Searches the MediaStore for files whose title contains a fragment. paths[1] supplies that
     * fragment, so the array needs at least two elements. The result goes to onSuccess even when
     * it is empty.
     */
    @Override
    public void searchMediaByTitle(String[] paths, StatusCallback<Void> callback) {


        TaskRunner.execute(new BackgroundTask<String[], List<File>>(paths) {

            @Override
            public List<File> doInBackground(String[] data) {


                return loadFiles(data);
            }

            @Override
            public void onPostExecute(List<File> data) {
                deliver(data);
            }

            // paths[0] and paths[1] are read by index, so an array shorter than two elements
            // throws inside the task.
            public List<File> loadFiles(String[] data) {
                List<File> files = new ArrayList<>();
                String type = data[0];
                String query = data[1];

                Log.i("ContentValues", "doInIOThread: " + type + "  query:" + query);
                // queryFilesByTitle appends into files in place instead of returning a new list.
                queryFilesByTitle(context, query, files);
                Log.i("ContentValues", "doInIOThread: " + type + "  query:" + query + "  size:" + files.size());


                return files;
            }
            
            // Unlike the loaders, an empty search result here goes to onSuccess, not to onError.
            public void deliver(List<File> files) {
                if (callback != null) {
                    callback.onSuccess(files);
                }
            }
        });

    }

    /**
     * Builds a timeline of files from the last seven days. Recent images, videos, music and file
     * categories 0, 2 and 1 are gathered into one list, sorted by time and interleaved with header
     * rows wherever the time description changes. The list is then saved under "TimeLine" and
     * grouped into TimeLineBeans by runs of equal tag and by file type. A marker bean of type -200
     * is finally inserted at index 3, or at the end of a shorter list.
     */
    @Override
    public void loadTimeline(StatusCallback<Void> callback) {

        TaskRunner.execute(new BackgroundTask<String, List<TimeLineBean>>("") {

            @Override
            public List<TimeLineBean> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<TimeLineBean> data) {
                deliver(data);
            }

            public List<TimeLineBean> loadData(String data) {
                List<FileInfo> fileInfos = new ArrayList<>();
                List<TimeLineBean> timeLineBeans = new ArrayList<>();
                List<FileInfoBean> beans = new ArrayList<>();
                // DateUtils formats the date seven days back and parses it into the long cut-off
                // that is passed to all six addRecent calls.
                long sevenDaysAgo = 0;
                sevenDaysAgo = DateUtils.parseDateTime(DateUtils.getDateAfterDays(-7));

                // Each call appends into the shared fileInfos list; categories 0, 2 and 1 come
                // through the generic addRecentFiles.
                repository.addRecentImages(fileInfos, sevenDaysAgo);
                repository.addRecentVideos(fileInfos, sevenDaysAgo);
                repository.addRecentMusic(fileInfos, sevenDaysAgo);
                repository.addRecentFiles(fileInfos, sevenDaysAgo, 0);
                repository.addRecentFiles(fileInfos, sevenDaysAgo, 2);
                repository.addRecentFiles(fileInfos, sevenDaysAgo, 1);

                Log.i("ContentValues", "doInIOThread: " + fileInfos.size());

                // The header insertion below only compares neighbouring items, so it relies on
                // this sort putting items with equal time descriptions next to each other.
                FileUtils.sortFileInfosByTime(fileInfos);
                for (FileInfo fileInfo : fileInfos) {
                    Log.i("ContentValues", "doIn: " + fileInfo.toString());
                }
                // The first header is added only when at least one recent file exists, and it
                // carries the first item's time description. An empty result therefore produces
                // no headers at all.
                if (fileInfos.size() > 0) {
                    FileInfo fileInfo0 = new FileInfo();
                    fileInfo0.setTag(0);
                    fileInfo0.setFileType(-100);
                    fileInfo0.setTimeDescribe(fileInfos.get(0).getTimeDescribe());
                    fileInfos.add(0, fileInfo0);
                }
                // Walks the sorted list and inserts a header entry (tag 0, type -100) wherever the
                // time description changes between neighbours. The size is re-read on every pass,
                // so inserted headers are counted. The extra j++ steps over the header just added,
                // so it is never compared with the item it labels. Example: descriptions A, A, B
                // become [header A], A, A, [header B], B.
                for (int j = 0; j < fileInfos.size() - 1; j++) {

                    if (!fileInfos.get(j).getTimeDescribe().equals(fileInfos.get(j + 1).getTimeDescribe())) {
                        FileInfo fileInfo1 = new FileInfo();
                        fileInfo1.setTag(0);
                        fileInfo1.setFileType(-100);
                        fileInfo1.setTimeDescribe(fileInfos.get(j + 1).getTimeDescribe());
                        fileInfos.add(j + 1, fileInfo1);
                        j++;
                    }
                }

                for (FileInfo fileInfo : fileInfos) {
                    // FileInfoBean stores the icon as a JSON string made by GsonHelper. Every
                    // entry, header rows included, is copied field by field.
                    String json = GsonHelper.toJson(fileInfo.getIcon());

                    FileInfoBean fileInfoBean = new FileInfoBean();
                    fileInfoBean.setFileName(fileInfo.getFileName());
                    fileInfoBean.setFilePath(fileInfo.getFilePath());
                    fileInfoBean.setProgramName(fileInfo.getProgramName());
                    fileInfoBean.setTimeDescribe(fileInfo.getTimeDescribe());
                    fileInfoBean.setIcon(json);
                    fileInfoBean.setTime(fileInfo.getTime());
                    fileInfoBean.setTag(fileInfo.getTag());
                    fileInfoBean.setFileType(fileInfo.getFileType());

                    beans.add(fileInfoBean);

                }

                // The saved copy includes the header rows, so it mirrors the flat list rather than
                // the grouped TimeLineBeans returned below.
                FileRepository.getInstance(context).saveFileInfos(beans, "TimeLine");

                // Seven groups collect the entries of one run by file type: 3, 4, 5, 0, 2, 1 and
                // -100. An entry with any other type is left out of the grouped result, although
                // it was still saved above.
                List<FileInfo> group1 = new ArrayList<>();
                List<FileInfo> group2 = new ArrayList<>();
                List<FileInfo> group3 = new ArrayList<>();
                List<FileInfo> group4 = new ArrayList<>();
                List<FileInfo> group5 = new ArrayList<>();
                List<FileInfo> group9 = new ArrayList<>();
                List<FileInfo> group0 = new ArrayList<>();
                // A run ends where an entry's tag differs from the next entry's tag, or at the
                // last entry. Each non-empty group then becomes a TimeLineBean carrying its type
                // and the tag of the run's last entry, emitted in the order 3, 4, 5, 0, 2, 1,
                // -100, and fresh lists replace all groups. Example: tags 0, 1, 1 with types -100,
                // 3, 4 give [type -100, tag 0], then [type 3, tag 1] and [type 4, tag 1].
                for (int i = 0; i < fileInfos.size(); i++) {
                    if (fileInfos.get(i).getFileType() == 3) {
                        group1.add(fileInfos.get(i));
                    } else if (fileInfos.get(i).getFileType() == 4) {
                        group2.add(fileInfos.get(i));
                    } else if (fileInfos.get(i).getFileType() == 5) {
                        group3.add(fileInfos.get(i));
                    } else if (fileInfos.get(i).getFileType() == 0) {
                        group4.add(fileInfos.get(i));
                    } else if (fileInfos.get(i).getFileType() == 2) {
                        group5.add(fileInfos.get(i));
                    } else if (fileInfos.get(i).getFileType() == 1) {
                        group9.add(fileInfos.get(i));
                    } else if (fileInfos.get(i).getFileType() == -100) {
                        group0.add(fileInfos.get(i));
                    }

                    if (i < fileInfos.size() - 1) {
                        // Runs are split by tag, not by time description. A header (tag 0) forms
                        // its own bean only when the item after it carries a different tag.
                        if (fileInfos.get(i).getTag() != fileInfos.get(i + 1).getTag()) {
                            if (group1.size() > 0) {

                                TimeLineBean timeLineBean = new TimeLineBean();
                                timeLineBean.setType(3);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(group1);
                                timeLineBeans.add(timeLineBean);
                            }
                            if (group2.size() > 0) {
                                TimeLineBean timeLineBean = new TimeLineBean();
                                timeLineBean.setType(4);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(group2);
                                timeLineBeans.add(timeLineBean);
                            }
                            if (group3.size() > 0) {
                                TimeLineBean timeLineBean = new TimeLineBean();
                                timeLineBean.setType(5);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(group3);
                                timeLineBeans.add(timeLineBean);
                            }
                            if (group4.size() > 0) {
                                TimeLineBean timeLineBean = new TimeLineBean();
                                timeLineBean.setType(0);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(group4);
                                timeLineBeans.add(timeLineBean);
                            }
                            if (group5.size() > 0) {
                                TimeLineBean timeLineBean = new TimeLineBean();
                                timeLineBean.setType(2);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(group5);
                                timeLineBeans.add(timeLineBean);
                            }
                            if (group9.size() > 0) {
                                TimeLineBean timeLineBean = new TimeLineBean();
                                timeLineBean.setType(1);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(group9);
                                timeLineBeans.add(timeLineBean);
                            }
                            if (group0.size() > 0) {
                                TimeLineBean timeLineBean = new TimeLineBean();
                                timeLineBean.setType(-100);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(group0);
                                timeLineBeans.add(timeLineBean);
                            }
                            //clear
                            group1 = new ArrayList<>();
                            group2 = new ArrayList<>();
                            group3 = new ArrayList<>();
                            group4 = new ArrayList<>();
                            group5 = new ArrayList<>();
                            group9 = new ArrayList<>();
                            group0 = new ArrayList<>();
                        }
                    } else if (i == fileInfos.size() - 1) {
                        // Reached only for the last entry, which closes the final run whatever its
                        // tag. With an empty list the loop never runs, and only the marker bean
                        // below is returned.
                        if (group1.size() > 0) {

                            TimeLineBean timeLineBean = new TimeLineBean();
                            timeLineBean.setType(3);
                            timeLineBean.setTag(fileInfos.get(i).getTag());
                            timeLineBean.setFileInfos(group1);
                            timeLineBeans.add(timeLineBean);
                        }
                        if (group2.size() > 0) {
                            TimeLineBean timeLineBean = new TimeLineBean();
                            timeLineBean.setType(4);
                            timeLineBean.setTag(fileInfos.get(i).getTag());
                            timeLineBean.setFileInfos(group2);
                            timeLineBeans.add(timeLineBean);
                        }
                        if (group3.size() > 0) {
                            TimeLineBean timeLineBean = new TimeLineBean();
                            timeLineBean.setType(5);
                            timeLineBean.setTag(fileInfos.get(i).getTag());
                            timeLineBean.setFileInfos(group3);
                            timeLineBeans.add(timeLineBean);
                        }
                        if (group4.size() > 0) {
                            TimeLineBean timeLineBean = new TimeLineBean();
                            timeLineBean.setType(0);
                            timeLineBean.setTag(fileInfos.get(i).getTag());
                            timeLineBean.setFileInfos(group4);
                            timeLineBeans.add(timeLineBean);
                        }
                        if (group5.size() > 0) {
                            TimeLineBean timeLineBean = new TimeLineBean();
                            timeLineBean.setType(2);
                            timeLineBean.setTag(fileInfos.get(i).getTag());
                            timeLineBean.setFileInfos(group5);
                            timeLineBeans.add(timeLineBean);
                        }
                        if (group9.size() > 0) {
                            TimeLineBean timeLineBean = new TimeLineBean();
                            timeLineBean.setType(1);
                            timeLineBean.setTag(fileInfos.get(i).getTag());
                            timeLineBean.setFileInfos(group9);
                            timeLineBeans.add(timeLineBean);
                        }
                        if (group0.size() > 0) {
                            TimeLineBean timeLineBean = new TimeLineBean();
                            timeLineBean.setType(-100);
                            timeLineBean.setTag(fileInfos.get(i).getTag());
                            timeLineBean.setFileInfos(group0);
                            timeLineBeans.add(timeLineBean);
                        }
                        //clear
                        group1 = new ArrayList<>();
                        group2 = new ArrayList<>();
                        group3 = new ArrayList<>();
                        group4 = new ArrayList<>();
                        group5 = new ArrayList<>();
                        group9 = new ArrayList<>();
                        group0 = new ArrayList<>();
                    }
                }

                // The marker entry has tag 2, type -200 and a null file list, so anything reading
                // getFileInfos must handle null for this entry.
                TimeLineBean timeLineBean1 = new TimeLineBean();
                timeLineBean1.setTag(2);
                timeLineBean1.setType(-200);
                timeLineBean1.setFileInfos(null);

                // 列表不足3项时追加到末尾
                timeLineBeans.add(Math.min(3, timeLineBeans.size()), timeLineBean1);

                // Example: with five grouped beans the marker lands at index 3, between the third
                // and fourth; with two beans Math.min gives 2, the marker is appended, and the
                // list holds three entries.
                return timeLineBeans;

            }
            
            public void deliver(List<TimeLineBean> timeLineBeans) {
                if (callback != null) {

                    callback.onSuccess(timeLineBeans);

                }
            }
        });
    }

    /**
     * Finds every image path not yet recorded in the compressed-image table and sums the sizes of
     * those images into the static compressTotalSize. The callback receives only the paths; the
     * size is read separately through getCompressTotalSize.
     */
    @Override
    public void loadUncompressedImages(StatusCallback<Void> callback) {


        TaskRunner.execute(new BackgroundTask<String, List<String>>("") {


            @Override
            public List<String> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<String> data) {
                deliver(data);
            }


            public List<String> loadData(String data) {
                compressTotalSize = 0;
                // The table of handled images is read once, and each image is then checked against
                // every row, so the work grows with the number of images times the number of rows.
                List<CompressImg> compressImgs = FileManagerApplication.getCompressImgDao().queryBuilder().list();
                List<ImgFolderBean> imgFolderBeanList = repository.getImgFolders();
                List<Image> images = new ArrayList<>();
                List<String> paths = new ArrayList<>();
                for (ImgFolderBean imgFolderBean : imgFolderBeanList) {
                    for (Image image : repository.getImagesInFolder(imgFolderBean.getDir())) {
                        images.add(image);
                    }
                }
                Log.i("ContentValues", "doInIOThread: " + images.size());
                Log.i("ContentValues", "doInIOThread: " + compressImgs.size());
                // images: 总的图片列表
                // compressImgs: 已清理的图片列表
                Log.i("ContentValues", "doInIOThread: " + compressImgs.size());
                for (Image image : images) {
                    Log.i("aaaaa", "doInIOThread: " + image.getImagePath());
                    boolean isCompress = false;
                    for (CompressImg compressImg : compressImgs) {
                        // The match is exact string equality on the stored path, so the same file
                        // stored under a differently spelled path counts as not handled.
                        // getImgPath() is the receiver, so each row needs a non-null path.
                        if (compressImg.getImgPath().equals(image.getImagePath())) {

                            isCompress = true;
                        }
                    }

                    // Only non-null paths enter the returned list, but the size of every unmatched
                    // image is added to the total.
                    if (!isCompress) {
                        if (image.getImagePath() != null) {
                            paths.add(image.getImagePath());
                        }
                        compressTotalSize += FileSizeUtils.getSizeInUnit(image.getImagePath(), 2);
                        Log.i("ContentValues", "doInIOThread: " + compressTotalSize);

                    }


                }

                Log.i("ContentValues", "doInIOThread: " + compressImgs.size());
                Log.i("ContentValues", "doInIOThread: " + paths.size() + "  size" + compressTotalSize);
                // A total at or below zero is set to exactly 0, so a finished run never leaves a
                // negative figure for getCompressTotalSize.
                if (compressTotalSize <= 0) {
                    compressTotalSize = 0;
                }
                return paths;

            }

            // The paths go to onSuccess even when the list is empty, so an empty list means that
            // every image is already recorded.
            public void deliver(List<String> data) {

                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });

    }

    /**
     * Returns the vault rows whose Type equals position, and creates a default vault the first
     * time none exists. Position 0 creates a "Photo" vault under the app's files directory in
     * .Photo; any other position creates a "Video" vault in .Video. Whatever list ends up in
     * vaultEntities, null included, goes to onSuccess.
     */
    @Override
    public void loadVaults(int position, StatusCallback<Void> callback) {
        Log.i("getVaultImgOrVideo", "getVaultImgOrVideo: ");
        TaskRunner.execute(new BackgroundTask<Integer, List<VaultEntity>>(position) {


            @Override
            public List<VaultEntity> doInBackground(Integer data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<VaultEntity> data) {
                deliver(data);
            }


            public List<VaultEntity> loadData(Integer data) {
                Log.i("getVaultImgOrVideo", "getVaultImgOrVideo: doInIOThread");
                List<VaultEntity> vaultEntities = null;
                try {
                    Log.i("getVaultImgOrVideo", "doInIOThread: " + position);
                    // The query filters on the captured position parameter; the task's data
                    // argument is not consulted.
                    vaultEntities = FileManagerApplication.getVaultEntityDao().queryBuilder().where(VaultEntityDao.Properties.Type.eq(position)).list();
                    if (vaultEntities != null && vaultEntities.size() > 0) {
                        return vaultEntities;
                    } else {
                        // The folder is created before the row is inserted, so the stored path
                        // already exists when the row is read back.
                        if (position == 0) {
                            String privatePhotoPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/.Photo";
                            FileRepository.createVaultFolder(privatePhotoPath);
                            VaultEntity photo = new VaultEntity(null, "Photo", privatePhotoPath, 0, 0);
                            FileManagerApplication.getVaultEntityDao().insert(photo);

                        } else {

                            String privateVideocPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/.Video";

                            FileRepository.createVaultFolder(privateVideocPath);

                            VaultEntity Video = new VaultEntity(null, "Video", privateVideocPath, 0, 1);
                            FileManagerApplication.getVaultEntityDao().insert(Video);
                        }
                        // The re-query uses the same filter, so it returns the new row only when
                        // that row's type equals position.
                        vaultEntities = FileManagerApplication.getVaultEntityDao().queryBuilder().where(VaultEntityDao.Properties.Type.eq(position)).list();
                        Log.i("valutentities", "doInIOThread: " + position + "  " + vaultEntities.size());
                    }
                } catch (Exception exception) {
                    Log.i("getVaultImgOrVideo", "doInIOThread: " + exception.toString());
                }
                return vaultEntities;
            }

            public void deliver(List<VaultEntity> data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Passes the repository's image folder list straight to onSuccess, with no empty check, so an
     * empty list arrives as is.
     */
    @Override
    public void loadImageFolders(StatusCallback<Void> callback) {


        TaskRunner.execute(new BackgroundTask<String, List<ImgFolderBean>>("") {

            @Override
            public List<ImgFolderBean> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<ImgFolderBean> data) {
                deliver(data);
            }

            public List<ImgFolderBean> loadData(String data) {
                List<ImgFolderBean> imgFolderBeans = repository.getImgFolders();
                return imgFolderBeans;

            }

            public void deliver(List<ImgFolderBean> data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    @Override
    public void loadRecycleBin(StatusCallback<Void> callback) {
        // The recycle bin's rows, newest deletion first.
        TaskRunner.execute(new BackgroundTask<String, List<DeleteBean>>("") {

            @Override
            public List<DeleteBean> doInBackground(String data) {
                return FileManagerApplication.getDeleteBeanDao().queryBuilder()
                        .orderDesc(DeleteBeanDao.Properties.DeleteTime).list();
            }

            @Override
            public void onPostExecute(List<DeleteBean> data) {
                if (callback != null) {
                    // An empty bin is reported as onError(""), which shows the empty view.
                    if (data.size() > 0) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError("");
                    }
                }
            }
        });
    }

    /**
     * Reads the images of one folder using the captured folder parameter. Unlike loadImages, an
     * empty result still goes to onSuccess.
     */
    @Override
    public void loadImagesInFolder(String folder, StatusCallback<Void> callback) {


        TaskRunner.execute(new BackgroundTask<String, List<Image>>(folder) {

            @Override
            public List<Image> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<Image> data) {
                deliver(data);
            }


            public List<Image> loadData(String data) {
                return repository.getImagesInFolder(folder);

            }

            public void deliver(List<Image> data) {

                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Returns the hidden images whose FloderName column equals floderName exactly; an empty result
     * still goes to onSuccess.
     */
    @Override
    public void loadHiddenImages(String floderName, StatusCallback<Void> callback) {

        TaskRunner.execute(new BackgroundTask<String, List<SelectImage>>(floderName) {

            @Override
            public List<SelectImage> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<SelectImage> data) {
                deliver(data);
            }


            public List<SelectImage> loadData(String data) {
                List<SelectImage> selectImages = FileManagerApplication.getSelectImageDao().queryBuilder().where(SelectImageDao.Properties.FloderName.eq(floderName)).list();


                return selectImages;

            }

            public void deliver(List<SelectImage> data) {

                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });

    }

    /**
     * Fetches all videos and lets repository.groupVideosByFolder build the map from folder to
     * videos. The map reaches onSuccess without an empty check.
     */
    @Override
    public void loadVideosByFolder(StatusCallback<Void> callback) {

        TaskRunner.execute(new BackgroundTask<String, Map<String, List<Video>>>("") {

            @Override
            public Map<String, List<Video>> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(Map<String, List<Video>> data) {
                deliver(data);
            }

            public Map<String, List<Video>> loadData(String data) {
                List<Video> videos = repository.getVideos();
                Map<String, List<Video>> videoCategories = new HashMap<>();
                videoCategories = repository.groupVideosByFolder(videos);

                return videoCategories;
            }

            public void deliver(Map<String, List<Video>> videoCategories) {
                if (callback != null) {
                    callback.onSuccess(videoCategories);
                }
            }
        });


    }


    /**
     * Same lookup as loadHiddenImages, but against the hidden-video table; an empty result still
     * goes to onSuccess.
     */
    @Override
    public void loadHiddenVideos(String floderName, StatusCallback<Void> callback) {

        TaskRunner.execute(new BackgroundTask<String, List<SelectVideo>>(floderName) {

            @Override
            public List<SelectVideo> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<SelectVideo> data) {
                deliver(data);
            }


            public List<SelectVideo> loadData(String data) {
                List<SelectVideo> selectVideos = FileManagerApplication.getSelectVideoDao().queryBuilder().where(SelectVideoDao.Properties.FloderName.eq(floderName)).list();
                return selectVideos;

            }

            public void deliver(List<SelectVideo> data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Loads the category 1 file items and attaches to each one an icon read from its archive on
     * disk. An empty list becomes onError("").
     */
    @Override
    public void loadApkFiles(Context context, String filePath, StatusCallback<Void> callback) {

        TaskRunner.execute(new BackgroundTask<String, List<FileItem>>(filePath) {

            @Override
            public List<FileItem> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<FileItem> data) {
                deliver(data);

            }


            public List<FileItem> loadData(String data) {
                List<FileItem> fileItems = repository.getFileItems(1);

                // context here is the method parameter, which shadows the field. Icons load one by
                // one inside the task, so a long list delays the callback until every archive has
                // been parsed.
                PackageManager packageManager = context.getPackageManager();
                for (FileItem apk : fileItems) {
// 加载应用图标
                    Drawable icon = loadApkIcon(packageManager, apk.getFilePath());
                    // The drawable may be null when the archive cannot be parsed or decoding ran
                    // out of memory, so views showing it need a fallback.
                    apk.setDrawable(icon);
                }
                return fileItems;
            }
            
            public void deliver(List<FileItem> items) {
                if (callback != null) {
                    if (items.size() > 0 && items != null) {
                        callback.onSuccess(items);
                    } else {
                        callback.onError("");
                    }
                }
            }
        });
    }

    /**
     * Hands resultCallback to getAppInfosWithResult and then gives the full list to the
     * StatusCallback, or onError("") when it is empty. size() is read before the null test, so the
     * repository must return a list.
     */
    @Override
    public void loadInstalledApps(String filePath, StatusCallback<Void> callback, ResultCallback resultCallback) {

        TaskRunner.execute(new BackgroundTask<String, List<AppInfo>>(filePath) {


            @Override
            public List<AppInfo> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<AppInfo> data) {
                deliver(data);
            }

            public List<AppInfo> loadData(String data) {
                List<AppInfo> appInfos = repository.getAppInfosWithResult(resultCallback);
                return appInfos;
            }
            
            public void deliver(List<AppInfo> data) {

                if (callback != null) {
                    if (data.size() > 0 && data != null) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError("");
                    }
                }

            }
        });

    }

    /**
     * Overload of loadApkFiles that also reports each item to resultCallback right after its icon
     * is set, so a listener can show APKs one at a time before the full list arrives. The list
     * itself is loaded from category 1.
     */
    @Override
    public void loadApkFiles(Context context, String fileType, StatusCallback<Void> callback, ResultCallback resultCallback) {


        TaskRunner.execute(new BackgroundTask<String, List<FileItem>>(fileType) {

            @Override
            public List<FileItem> doInBackground(String data) {
                return loadData(data);
            }


            @Override
            public void onPostExecute(List<FileItem> data) {

                deliver(data);
            }


            public List<FileItem> loadData(String data) {

                List<FileItem> fileItems = repository.getFileItems(1
                );

                PackageManager packageManager = context.getPackageManager();
                for (FileItem apk : fileItems) {
// 加载应用图标
                    Drawable icon = loadApkIcon(packageManager, apk.getFilePath());

                    apk.setDrawable(icon);
                    // onResult is called from inside doInBackground, once per item and in list
                    // order; the final list still goes to the StatusCallback afterwards.
                    if (resultCallback != null) {
                        resultCallback.onResult(apk);
                    }
                }
                return fileItems;

            }

            public void deliver(List<FileItem> data) {

                if (callback != null) {
                    if (data.size() > 0 && data != null) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError("");
                    }
                }


            }


        });
    }

    /**
     * Filters the caller's image list by whether each name contains path, keeping matches in their
     * original order without changing the input list. No match becomes onError("").
     */
    @Override
    public void searchImages(List<Image> images, String path, StatusCallback<Void> callback) {

        TaskRunner.execute(new BackgroundTask<String, List<Image>>("") {

            @Override
            public List<Image> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<Image> data) {
                deliver(data);
            }


            public List<Image> loadData(String data) {

                List<Image> imageList = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    // contains is case-sensitive, so "Cat" does not match "cat.jpg".
                    // getImageName() is the receiver, so every image needs a non-null name.
                    if (images.get(i).getImageName().contains(path)) {
                        imageList.add(images.get(i));
                    }
                }
                return imageList;
            }

            public void deliver(List<Image> data) {


                if (callback != null) {
                    if (data != null && data.size() > 0) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError("");
                    }

                }

            }
        });

    }

    /**
     * Filters the caller's videos by whether getName() contains path, case-sensitively, keeping
     * the original order. No match becomes onError("").
     */
    @Override
    public void searchVideos(List<Video> videos, String path, StatusCallback<Void> callback) {
        TaskRunner.execute(new BackgroundTask<String, List<Video>>("") {

            @Override
            public List<Video> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<Video> data) {
                deliver(data);
            }

            public List<Video> loadData(String data) {
                List<Video> mVideo = new ArrayList<>();

                for (int i = 0; i < videos.size(); i++) {
                    if (videos.get(i).getName().contains(path)) {
                        mVideo.add(videos.get(i));
                    }
                }
                return mVideo;
            }

            public void deliver(List<Video> data) {
                if (callback != null) {
                    if (data != null && data.size() > 0) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError("");
                    }

                }
            }
        });


    }

    /**
     * Filters the caller's music list by whether getName() contains path, case-sensitively. Every
     * entry needs a non-null name, and no match becomes onError("").
     */
    @Override
    public void searchMusic(List<Music> musicList, String path, StatusCallback<Void> callback) {
        TaskRunner.execute(new BackgroundTask<String, List<Music>>("") {

            @Override
            public List<Music> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<Music> data) {
                deliver(data);
            }

            public List<Music> loadData(String data) {
                List<Music> music = new ArrayList<>();
                for (int i = 0; i < musicList.size(); i++) {
                    if (musicList.get(i).getName().contains(path)) {
                        music.add(musicList.get(i));
                    }
                }
                return music;
            }

            public void deliver(List<Music> data) {
                if (callback != null) {
                    if (data != null && data.size() > 0) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError("");
                    }

                }
            }
        });


    }

    /**
     * Filters the caller's file items by whether getFileName() contains path, case-sensitively,
     * keeping their order. No match becomes onError("").
     */
    @Override
    public void searchFileItems(List<FileItem> items, String path, StatusCallback<Void> callback) {
        TaskRunner.execute(new BackgroundTask<String, List<FileItem>>("") {

            @Override
            public List<FileItem> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<FileItem> data) {
                deliver(data);
            }

            public List<FileItem> loadData(String data) {
                List<FileItem> fileItems = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getFileName().contains(path)) {
                        fileItems.add(items.get(i));
                    }
                }
                return fileItems;
            }

            public void deliver(List<FileItem> data) {
                if (callback != null) {
                    if (data != null && data.size() > 0) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError("");
                    }

                }
            }
        });
    }

    /**
     * Filters the caller's apps by display name through getApkName(), not by package name. The
     * match is case-sensitive, and no match becomes onError("").
     */
    @Override
    public void searchApps(List<AppInfo> apps, String path, StatusCallback<Void> callback) {

        TaskRunner.execute(new BackgroundTask<String, List<AppInfo>>("") {
            @Override
            public List<AppInfo> doInBackground(String data) {
                return loadData(data);
            }

            @Override
            public void onPostExecute(List<AppInfo> data) {
                deliver(data);
            }

            public List<AppInfo> loadData(String data) {
                List<AppInfo> appInfos = new ArrayList<>();
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).getApkName().contains(path)) {
                        appInfos.add(apps.get(i));
                    }
                }
                return appInfos;
            }

            public void deliver(List<AppInfo> data) {

                if (callback != null) {
                    if (data != null && data.size() > 0) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError("");
                    }

                }
            }
        });

    }

    /**
     * Filters a list of File objects by whether getName(), the last path segment, contains path. A
     * folder name higher up in the path therefore does not match. No match becomes onError("").
     */
    @Override
    public void searchFiles(List<File> apps, String path, StatusCallback<Void> callback) {

        TaskRunner.execute(new BackgroundTask<String, List<File>>("") {
            @Override
            public List<File> doInBackground(String data) {
                return loadData(data);

            }

            @Override
            public void onPostExecute(List<File> data) {
                deliver(data);
            }

            public List<File> loadData(String data) {
                List<File> appInfos = new ArrayList<>();
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).getName().contains(path)) {
                        appInfos.add(apps.get(i));
                    }
                }
                return appInfos;
            }

            public void deliver(List<File> data) {
                if (callback != null) {
                    if (data != null && data.size() > 0) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError("");
                    }
                }
            }
        });


    }


    /**
     * Queries the external MediaStore files table for rows whose TITLE contains title and appends
     * a File for each row's DATA path to files. A null cursor leaves the list unchanged.
     */
    private void queryFilesByTitle(Context context, String title, List<File> files) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE};
        String selection = MediaStore.MediaColumns.TITLE + " LIKE ?";
        // The fragment is wrapped in % on both sides and bound as a selection argument. For
        // example, "trip" becomes "%trip%", which matches a title such as "my trip photos". A % or
        // _ inside the fragment still acts as a LIKE wildcard.
        String[] selectionArgs = new String[]{"%" + title + "%"};
        Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), projection,
                selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // DATA is in the projection, so getColumnIndexOrThrow finds it. Each row becomes a
                // File without checking that the file still exists.
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                files.add(new File(filePath));
            }
            cursor.close();
        }
    }

    /**
     * Converts the shared total for display. Call it after loadUncompressedImages has delivered
     * its paths to get the figure for that run.
     */
    public static float getCompressTotalSize() {

        // The stored total, gathered in unit 2, is multiplied by 1024 before being converted with
        // unit 3. Keep this factor in step with the unit used in loadUncompressedImages.
        return (float) FileSizeUtils.convertUnit(compressTotalSize * 1024, 3);
    }

    /**
     * Reads the icon straight from an APK archive that need not be installed.
     * getPackageArchiveInfo parses the archive at pkg, and pointing sourceDir and publicSourceDir
     * at that same path lets loadIcon resolve the icon from the file. pkg must be the archive's
     * file path, as the callers pass getFilePath(). Returns null when the archive cannot be parsed
     * or decoding throws OutOfMemoryError; other throwables are not caught here.
     */
    public static Drawable loadApkIcon(PackageManager packageManager, String pkg) {
        Drawable icon = null;
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(pkg, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = pkg;
            appInfo.publicSourceDir = pkg;
            try {
                icon = appInfo.loadIcon(packageManager);

            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }

        return icon;
    }
}

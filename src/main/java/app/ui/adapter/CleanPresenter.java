/*
 * Runs the cache-clean screen. A CacheCleanUtils scan reports status codes, and each one updates
 * the view with the path being scanned, the split total size and, at the end, the group tree from
 * buildCleanGroups. That tree always holds four groups in a fixed order: cache files, thumbnails,
 * residual files and install packages. cleanSelectedItems reads the first three back by index, so
 * the two methods must keep that order in step. cacheUtils is created only by loadCacheInfo, so
 * loadDefaultItems and cleanSelectedItems rely on a scan having been started first.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.CheckState;
import manager.lhy.com.filemanager.model.bean.CleanGroupItem;
import manager.lhy.com.filemanager.model.bean.CleanSubItem;
import manager.lhy.com.filemanager.model.bean.DataTree;
import manager.lhy.com.filemanager.utils.CacheCleanUtils;

public class CleanPresenter extends BasePresenter<CleanContract.CleanView> {

    /**
     * Created on the first loadCacheInfo call and reused by every later scan, group build and
     * clean.
     */
    private CacheCleanUtils cacheUtils;
    /**
     * Set to zero at the start of each clean and increased by deleteFile, so it holds the total
     * for the latest clean only.
     */
    private long cleanedSize;

    @Inject
    public CleanPresenter() {
        super();
    }

    /**
     * The context is used only for the group names in buildCleanGroups; the scanner itself is
     * built from the application instance.
     */
    public void loadCacheInfo(Context context) {
        if (cacheUtils == null) {
            cacheUtils = new CacheCleanUtils(FileManagerApplication.getInstance());
        }

        clearDisposables();
        addDisposable(cacheUtils.startScan()
                .compose(RxSchedulers.singleIoMain())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer status) throws Exception {
                        // Status 1 shows scan progress and status 2 the finished tree; any other
                        // value is ignored. Errors go to the empty consumer and leave the view as
                        // it was.
                        switch (status) {
                            // 还在扫描
                            case 1:
                                // During the scan the total-size slot shows the path being
                                // scanned, not a size; the size goes to the number and unit slots
                                // instead.
                                view.showTotalSize(cacheUtils.getCurrentPath());
                                showSizeParts();
                                break;
                            // 结束扫描
                            case 2:
                                view.showCleanGroups(buildCleanGroups(context));
                                showSizeParts();
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Rebuilds the groups from whatever the last scan left in cacheUtils, without rescanning; it
     * needs loadCacheInfo to have run once.
     */
    public void loadDefaultItems() {
        clearDisposables();
        view.showCleanGroups(buildCleanGroups(view.getContext()));
    }

    public void cleanSelectedItems(List<DataTree<CleanGroupItem, CleanSubItem>> groups) {
        // A null or empty list does nothing. Otherwise the list must hold at least the first three
        // groups, in buildCleanGroups order.
        if (groups != null && groups.size() > 0) {
            addDisposable(
                    Flowable.create(new FlowableOnSubscribe<Integer>() {
                         @Override
                         public void subscribe(FlowableEmitter<Integer> e) throws Exception {
                             // Groups in buildCleanGroups order: cache (with logs), thumbnails,
                             // residuals; each is deleted only while it is checked.
                             cleanedSize = 0;
                             // Any state other than NoCheck deletes that whole group's files.
                             if (groups.get(0).getGroupItem().checkState != CheckState.NoCheck) {
                                 deleteFile(cacheUtils.getCacheFiles());
                                 deleteFile(cacheUtils.getLogFiles());
                                 cacheUtils.freeStorageSpace();
                             }
                             if (groups.get(1).getGroupItem().checkState != CheckState.NoCheck) {
                                 deleteFile(cacheUtils.getThumbnailDirs());
                             }
                             if (groups.get(2).getGroupItem().checkState != CheckState.NoCheck) {
                                 deleteFile(cacheUtils.getAndroidDataDirs());
                             }

                             // This second pass covers every group, including install packages,
                             // which has no group-level delete. It collects each sub-item whose
                             // filePath names an existing file and whose state is not NoCheck. The
                             // exists check skips paths already gone, such as ones the group
                             // deletes above removed.
                             List<File> files = new ArrayList<>();
                             for (int i = 0; i < groups.size(); i++) {
                                 for (int j = 0; j < groups.get(i).getSubItems().size(); j++) {
                                     if (!TextUtils.isEmpty(groups.get(i).getSubItems().get(j).filePath)) {
                                         File file = new File(groups.get(i).getSubItems().get(j).filePath);
                                         if (file.exists() && groups.get(i).getSubItems().get(j).checkState != CheckState.NoCheck) {
                                             files.add(file);
                                         }
                                     }
                                 }
                             }
                             deleteFile(files);

                             // Emits a single 1 and never completes, and the subscriber treats 1
                             // as the end of the clean. An exception thrown above goes to the
                             // empty error consumer, so onCleanFinished is then not called.
                             e.onNext(1);
                         }
                     }, BackpressureStrategy.BUFFER).compose(RxSchedulers.singleIoMain())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            if (integer == 1) {
                                view.onCleanFinished();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    })
            );



        }
    }

    /**
     * Splits the formatted total by letters. If formatBytes returned "12.5MB", the letters give
     * the unit "MB" and removing them leaves "12.5". Any other character, such as a space, stays
     * with the number.
     */
    private void showSizeParts() {
        String sizeStr = FileSizeUtils.formatBytes(cacheUtils.getTotalSize());
        char[] chars = sizeStr.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char s : chars) {
            if (('a' <= s && s <= 'z') || ('A' <= s && s <= 'Z')) {
                sb.append(s);
            }
        }
        String unit = sb != null ? sb.toString() : "";
        String size = sizeStr.replaceAll("[a-zA-Z]", "");
        view.showSizeNumber(size);
        view.showSizeUnit(unit);
    }

    private List<DataTree<CleanGroupItem, CleanSubItem>> buildCleanGroups(Context context) {
        // Capacity 4 matches the four groups added below; every group and sub-item starts as
        // AllCheck.
        List<DataTree<CleanGroupItem, CleanSubItem>> cleanGroups = new ArrayList<>(4);

        // 缓存文件
        CleanGroupItem cacheFilesGroup = new CleanGroupItem();
        cacheFilesGroup.name = context.getResources().getString(R.string.cache_files);
        cacheFilesGroup.checkState = CheckState.AllCheck;
        List<CleanSubItem> cacheFilesChild = new ArrayList<>();

        if (cacheUtils.getCacheItems() != null) {
            for (int count = 0; count < cacheUtils.getCacheItems().size(); count++) {
                CleanSubItem cleanSubItem = new CleanSubItem(
                        cacheUtils.getCacheItems().get(count).icon,
                        cacheUtils.getCacheItems().get(count).applicationName,
                        FileSizeUtils.formatBytes(cacheUtils.getCacheItems().get(count).cacheSize),
                        CheckState.AllCheck,
                        cacheUtils.getCacheItems().get(count).packageName
                );
                cacheFilesChild.add(cleanSubItem);
            }
        }

        // The group size adds three separate totals: 40 MB of cache files, 10 MB of app caches and
        // 2 MB of logs show as 52 MB.
        long totalCacheFilesSize = cacheUtils.getCacheFilesSize() + cacheUtils.getAppCacheSize()+cacheUtils.getLogSize();
        cacheFilesGroup.cacheSize = FileSizeUtils.formatBytes(totalCacheFilesSize);
        DataTree<CleanGroupItem, CleanSubItem> cacheFiles = new DataTree<>(cacheFilesGroup, cacheFilesChild, true);
        cleanGroups.add(cacheFiles);

        // 缩略图
        CleanGroupItem thumbnailsGroup = new CleanGroupItem();
        thumbnailsGroup.name = context.getResources().getString(R.string.thumbnail);
        thumbnailsGroup.checkState = CheckState.AllCheck;
        thumbnailsGroup.cacheSize = FileSizeUtils.formatBytes(cacheUtils.getThumbnailSize());
        // Thumbnails and residual files get no sub-items, so they can only be cleaned as a whole
        // group.
        DataTree<CleanGroupItem, CleanSubItem> thumbnails = new DataTree<>(thumbnailsGroup, new ArrayList<>(0), true);
        cleanGroups.add(thumbnails);

        // 残余文件
        CleanGroupItem residualFilesGroup = new CleanGroupItem();
        residualFilesGroup.name = context.getResources().getString(R.string.residuals);
        residualFilesGroup.checkState = CheckState.AllCheck;
        residualFilesGroup.cacheSize = FileSizeUtils.formatBytes(cacheUtils.getAndroidDataSize());
        DataTree<CleanGroupItem, CleanSubItem> residualFiles = new DataTree<>(residualFilesGroup, new ArrayList<>(0), true);
        cleanGroups.add(residualFiles);

        // 安装文件
        CleanGroupItem memoryGroup = new CleanGroupItem();
        memoryGroup.name = context.getResources().getString(R.string.memory);
        memoryGroup.checkState = CheckState.AllCheck;
        long memorySize = 0;
        List<CleanSubItem> memoryChild = new ArrayList<>();

        // Only packages with an icon and a non-empty app name are listed and counted. With files
        // of 10, 5 and 2 MB where the 5 MB one has no icon, the group shows 12 MB.
        for (int count = 0; count < cacheUtils.getApkFiles().size(); count++){
            if(cacheUtils.getApkFiles().get(count).icon != null && !TextUtils.isEmpty(cacheUtils.getApkFiles().get(count).appName)){
                CleanSubItem cleanSubItem = new CleanSubItem(
                        cacheUtils.getApkFiles().get(count).icon,
                        cacheUtils.getApkFiles().get(count).appName,
                        FileSizeUtils.formatBytes(cacheUtils.getApkFiles().get(count).size),
                        CheckState.AllCheck,
                        cacheUtils.getApkFiles().get(count).apkPath
                );
                memoryChild.add(cleanSubItem);
                memorySize += cacheUtils.getApkFiles().get(count).size;
            }
        }
        memoryGroup.cacheSize = FileSizeUtils.formatBytes(memorySize);
        DataTree<CleanGroupItem, CleanSubItem> memory = new DataTree<>(memoryGroup, memoryChild, true);
        cleanGroups.add(memory);

        return cleanGroups;
    }

    /**
     * Bytes of the files deleted by the last clean.
     */
    public long getCleanedSize() {
        return cleanedSize;
    }

    /**
     * Deletes each file in order, adding its size to cleanedSize; a null list is ignored.
     */
    protected void deleteFile(List<File> path) {
        if(path != null) {
            for (int i=0; i < path.size(); i++){
                // The size is read before the delete, while the file still exists.
                cleanedSize += FileUtils2.getFileSize(path.get(i));
                FileUtils2.deleteFile(path.get(i));
            }
        }
    }

}

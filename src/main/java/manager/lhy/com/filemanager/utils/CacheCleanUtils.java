/*
 * Scans a device for reclaimable storage, filling per-category lists and byte totals held in this
 * object's fields and reporting progress as an RxJava Flowable of integer codes. On subscription,
 * the Flowable from startScan runs three phases in order: per-app cache sizes fetched from the
 * package manager by reflection, leftover Android/data folders of packages that are not installed,
 * and a depth-limited walk of external storage. Ticks are 0, mostly when totalSize grew since the
 * last report, or 1 otherwise, then 2 when the walk ends. Callers read results through the
 * getters. freeStorageSpace asks the package manager, via reflected freeStorageAndNotify, to free
 * space and blocks until it answers.
 */
package manager.lhy.com.filemanager.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.ui.adapter.FileUtils;
import app.ui.adapter.FileUtils2;
import app.ui.adapter.SystemUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import manager.lhy.com.filemanager.model.bean.ApkInfo;
import manager.lhy.com.filemanager.model.bean.CacheListItem;

public class CacheCleanUtils {
    /**
     * Filled by package-size callbacks that arrive on binder threads, so additions are guarded by
     * synchronizing on this list.
     */
    private ArrayList<CacheListItem> cacheItems;
    /**
     * The storage root is depth 0; a folder at depth 5 is still listed, but its subfolders are not
     * entered.
     */
    private final int maxDepth = 5;
    /**
     * totalSize sums every category, including APK sizes, which have no separate counter, and
     * empty files, which add 0.
     */
    private long totalSize, appCacheSize, cacheFilesSize, logSize, thumbnailSize, androidDataSize;
    private ArrayList<File> cacheFiles, logFiles, thumbnailFiles, emptyFiles;
    private ArrayList<ApkInfo> apkFiles;
    private String currentPath = null;
    private boolean scanning = false;
    private List<File> androidDataDirs;
    /**
     * totalSize at the last progress tick; comparing against it chooses between emitting 0 and 1.
     */
    private long lastReportedSize;
    private Method getPackageSizeInfoMethod;
    private Method freeStorageMethod;
    private Context mContext;
    /**
     * Thread CPU time from SystemClock.currentThreadTimeMillis, used to throttle ticks in
     * scanDirectory.
     */
    long lastProgressTime;
    private static int largeFileThreshold = 10485760;

    public CacheCleanUtils(Context mContext){
        this.mContext = mContext;
    }

    /**
     * The lists and counters are reset when the Flowable is built, not when it is subscribed, so
     * subscribing twice adds up totals from both runs.
     */
    public Flowable<Integer> startScan(){
        final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        logFiles = new ArrayList<>();
        emptyFiles = new ArrayList<>();
        thumbnailFiles = new ArrayList<>();
        cacheFiles = new ArrayList<>();
        apkFiles = new ArrayList<>();
        androidDataDirs = new ArrayList<>();
        totalSize = 0;
        appCacheSize = 0;
        cacheFilesSize = 0;
        logSize = 0;
        thumbnailSize = 0;
        androidDataSize = 0;
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> e) throws Exception {
                scanning = true;
                lastProgressTime = SystemClock.currentThreadTimeMillis();
                // The returned list is not used here; callers reach app entries through
                // getCacheItems.
                collectPackageCacheSizes(e);
                Log.e("--------", "------>获取文件的cache");
                // After Stop (the subscription is cancelled) nothing more is collected, so a
                // clean deletes only what was shown.
                if (!e.isCancelled()) {
                    androidDataDirs.addAll(collectAndroidDataDirs(e));
                }
                //指定区域中外部存储的扫描，5层
                scanDirectory(rootPath, 0, e);
                // 2 marks the end of the scan; no onComplete is sent, so subscribers must treat 2
                // as finished.
                e.onNext(2);
                scanning = false;
            }
        }, BackpressureStrategy.BUFFER);
    }


    private List<CacheListItem> collectPackageCacheSizes(final FlowableEmitter<Integer> e) {
        // A new list on each call, so a new scan drops app entries from the previous one.
        cacheItems = new ArrayList<>();
        try {
            if (getPackageSizeInfoMethod == null) {
                PackageManager pm = mContext.getPackageManager();
                // The method is looked up through reflection and kept for later calls.
                getPackageSizeInfoMethod = pm.getClass().getMethod("getPackageSizeInfo", String.class,
                        IPackageStatsObserver.class);
            }
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        // If reflection did not find the method, app cache sizes are skipped and an empty list is
        // returned.
        if (getPackageSizeInfoMethod == null) {
            return cacheItems;
        }
        List<ApplicationInfo> pkgInfos = mContext.getPackageManager().getInstalledApplications(PackageManager
                .GET_META_DATA);
        try {
            for (ApplicationInfo packageInfo : pkgInfos) {
                // invoke only queues the request; sizes come later in onGetStatsCompleted, so one
                // app's cache can show up in a later tick.
                getPackageSizeInfoMethod.invoke(mContext.getPackageManager(), new Object[]
                        {packageInfo.packageName, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                                synchronized (cacheItems) {
                                    // Apps with no cache, or whose stats failed, add nothing.
                                    if (succeeded && pStats.cacheSize > 0) {
                                        try {
                                            try {
                                                // getApplicationInfo throws NameNotFoundException if
                                                // the package is gone; then neither the item nor its
                                                // size is recorded.
                                                cacheItems.add(new CacheListItem(pStats.packageName,
                                                        mContext.getPackageManager().getApplicationLabel(mContext
                                                                .getPackageManager().getApplicationInfo(pStats
                                                                        .packageName, PackageManager.GET_META_DATA))
                                                                .toString(), SystemUtils.getAppIcon(pStats
                                                                        .packageName, mContext), pStats.cacheSize));
                                            } catch (OutOfMemoryError oome) {
                                                // On OutOfMemoryError while building the item, for
                                                // example when loading the icon, the item is dropped
                                                // but its size is still counted below.
                                                oome.printStackTrace();
                                            }

                                            totalSize += pStats.cacheSize;
                                            appCacheSize += pStats.cacheSize;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }});
                currentPath = packageInfo.processName;
                // With lastReportedSize at 0 and totals of 0, 0 and then 4096 after three apps,
                // the ticks are 1, 1, 0.
                if (lastReportedSize != totalSize) {
                    e.onNext(0);
                } else {
                    e.onNext(1);
                }
                lastReportedSize = totalSize;
                // The 30 ms pause per app paces the ticks and gives pending size callbacks time to
                // arrive.
                SystemClock.sleep(30);
            }
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        }

        return cacheItems;
    }


    /**
     * android/data目录下的扫描
     */
    private List<File> collectAndroidDataDirs(final FlowableEmitter<Integer> e) {
        String androidDataPath = Environment.getExternalStorageDirectory() + "/Android/data";
        List<String> allInstalledPackageNames = FileUtils.getInstalledPackageNames(mContext);
        List<File> dirSet = new ArrayList<>();
        File[] files = new File(androidDataPath).listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                String fileName = file.getName();
                // A folder counts as leftover only if its name starts with com. and is not an
                // installed package; com.example.old with no such app is added, while an installed
                // com.example.app, or org.foo, is not.
                if (!allInstalledPackageNames.contains(fileName) && !(fileName.startsWith(".")) && fileName
                        .startsWith("com.")) {
                    dirSet.add(file);
                    long dirSize = FileUtils2.getFileSize(file);
                    totalSize += dirSize;
                    androidDataSize += dirSize;
                    // One tick per entry, without throttling: 0 when a leftover folder was added,
                    // 1 otherwise.
                    e.onNext(0);
                } else {
                    e.onNext(1);
                }
            }
        }
        return dirSet;
    }

    /**
     * 文件的扫描
     */
    private void scanDirectory(String path, int depth, FlowableEmitter<Integer> e) {
        File root = new File(path);
        File[] files = root.listFiles();
        // listFiles returns null for unreadable paths and non-directories, which are skipped
        // without being counted.
        if (files == null) {
            return;
        }
        // A directory with no entries is recorded as empty; it adds no size.
        if (files.length == 0) {
            emptyFiles.add(root);
        } else {
            for (File f : files) {
                // Cancellation is checked per entry, so after Stop each level of the recursion
                // returns at its next entry.
                if (e.isCancelled()) {
                    return;
                }
                if (f.isDirectory()) {
                    // Android/data was already handled by collectAndroidDataDirs, so the walk does
                    // not enter it.
                    if (f.equals(new File(Environment.getExternalStorageDirectory(), "Android/data"))) {
                        continue;
                    }
                    // Folder checks run in this order and the first match wins: a folder named
                    // imageCache is counted whole as cache and never entered, even if it holds
                    // logs.
                    if (isCacheFile(f)) {
                        cacheFiles.add(f);
                        long dirSize = FileUtils2.getFileSize(f);
                        totalSize += dirSize;
                        cacheFilesSize += dirSize;
                        continue;
                    }
                    // 图片目录
                    if (isThumbnailDir(f)) {
                        thumbnailFiles.add(f);
                        long dirSize = FileUtils2.getFileSize(f);
                        totalSize += dirSize;
                        thumbnailSize += dirSize;
                        continue;
                    } else if (isLogFile(f)) {
                        logFiles.add(f);
                        long dirSize = FileUtils2.getFileSize(f);
                        totalSize += dirSize;
                        logSize += dirSize;
                        continue;
                    }
                    if (depth < maxDepth) {
                        scanDirectory(f.getAbsolutePath(), depth + 1, e);
                    }
                } else {
                    // For files the order is log, thumbnail, empty, cache, apk: a zero-length
                    // data_cache goes to emptyFiles, app.log of any size goes to logFiles, and
                    // photo.jpg matches nothing and is ignored.
                    long fileLength = f.length();
                    if (isLogFile(f)) {
                        logFiles.add(f);
                        totalSize += fileLength;
                        logSize += fileLength;
                    } else if (isThumbnailDir(f)) {
                        thumbnailFiles.add(f);
                        totalSize += fileLength;
                        thumbnailSize += fileLength;
                    } else if (f.length() == 0) {
                        emptyFiles.add(f);
                        totalSize += f.length();
                    } else if (isCacheFile(f)) {
                        cacheFiles.add(f);
                        totalSize += fileLength;
                        cacheFilesSize += fileLength;
                    } else if (f.getName().endsWith(".apk")) {
                        // APKs are counted by apkInfo.size from the parsed info rather than by
                        // f.length().
                        ApkInfo apkInfo = FileUtils.parseApkInfo(mContext, f);
                        apkFiles.add(apkInfo);
                        totalSize += apkInfo.size;
                    }
                }
                currentPath = f.getAbsolutePath();
                // At most one tick per 30 ms of this thread's CPU time, so a fast walk over many
                // small entries does not flood the buffered subscriber.
                if (SystemClock.currentThreadTimeMillis() - lastProgressTime > 30) {
                    lastProgressTime = SystemClock.currentThreadTimeMillis();
                    if (lastReportedSize != totalSize) {
                        e.onNext(0);
                        lastReportedSize = totalSize;
                    } else {
                        e.onNext(1);
                    }
                }
            }
        }
    }
    /**
     * A case-sensitive substring test on files and folders alike: Cache, cache, .temp or .Temp
     * anywhere in the name match, but CACHE or .tmp do not.
     */
    public boolean isCacheFile(File f) {
        return f.getName().contains("Cache") || f.getName().contains("cache") || f.getName().contains(".temp") || f
                .getName().contains(".Temp");
    }
    /**
     * A folder must be named exactly log, .log, logs or _log, while a file only has to contain
     * .log, log.txt, _log or logs, so changelogs.txt matches too.
     */
    public boolean isLogFile(File f) {
        return f.isDirectory() && (TextUtils.equals(f.getName(), "log") || TextUtils.equals(f.getName(), ".log") ||
                TextUtils.equals(f.getName(), "logs") || TextUtils.equals(f.getName(), "_log"))
                || !f.isDirectory() && (f.getName().contains(".log") || f.getName().contains("log.txt") || f.getName
                ().contains("_log") || f.getName().contains("logs"));
    }
    /**
     * Only folders named exactly .thumbnails or .prenew match, so for plain files this is false.
     */
    public boolean isThumbnailDir(File f) {
        return f.isDirectory() && (TextUtils.equals(f.getName(), ".thumbnails") || TextUtils.equals(f.getName(), "" +
                ".prenew"));
    }


    //get
    public long getTotalSize() {
        // The getters return the live fields, so values change while a scan runs and the lists are
        // replaced by the next startScan.
        return totalSize;
    }
    public String getCurrentPath() {
        return currentPath;
    }
    public ArrayList<CacheListItem> getCacheItems() {
        return cacheItems;
    }
    public long getThumbnailSize() {
        return thumbnailSize;
    }
    public long getAndroidDataSize() {
        return androidDataSize;
    }
    public List<ApkInfo> getApkFiles() {
        return apkFiles;
    }
    public long getCacheFilesSize() {
        return cacheFilesSize;
    }
    public long getAppCacheSize() {
        return appCacheSize;
    }
    public long getLogSize() {
        return logSize;
    }
    public List<File> getThumbnailDirs() {
        return thumbnailFiles;
    }
    public List<File> getCacheFiles() {
        return cacheFiles;
    }
    public List<File> getLogFiles() {
        return logFiles;
    }
    public List<File> getAndroidDataDirs() {
        return androidDataDirs;
    }

    /**清空缓存*/
    @SuppressWarnings("WeakerAccess")
    public void freeStorageSpace() {
        try {
            // The reflected method is kept after the first lookup; if it is not found, nothing is
            // freed.
            if (freeStorageMethod == null) {
                freeStorageMethod = mContext.getPackageManager().getClass().getMethod("freeStorageAndNotify",
                        long.class, IPackageDataObserver.class);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return;
        }

        final CountDownLatch countDownLatch = new CountDownLatch(1);

        // The request asks for the full size of the data partition, computed as block count ×
        // block size.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        try {
            // Both factors are cast to long before multiplying: 3,000,000 blocks of 4096 bytes is
            // 12,288,000,000 bytes, far beyond int range.
            freeStorageMethod.invoke(mContext.getPackageManager(), (long) statFs.getBlockCount() * (long) statFs
                            .getBlockSize(),
                    new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                            // The observer's single callback releases the latch, whether or not it
                            // succeeded.
                            countDownLatch.countDown();
                        }
                    });
            // Blocks the calling thread until that callback arrives.
            countDownLatch.await();
        } catch (InvocationTargetException e) {
            // If invoke throws, await is skipped and the method returns after logging.
            e.printStackTrace();
        } catch (InterruptedException | IllegalAccessException e) {
        }
    }
}

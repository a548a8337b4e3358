/*
 * Finds reclaimable storage in three passes that startScan runs in order on one background thread.
 * The first reads per-app cache sizes through the hidden PackageManager.getPackageSizeInfo. The
 * second finds leftover "com."-prefixed folders under external Android/data that match no
 * installed package. The third walks external storage by name and sorts entries into cache, log,
 * thumbnail, empty and APK groups. Each pass adds to the shared totalSize and to a per-category
 * sum, which are read back through getters after the listener's scanFinish. Nulling scanThread
 * through stopScan makes the package loop and the directory walk return at their next check.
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

import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.FileUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import manager.lhy.com.filemanager.model.bean.ApkInfo;
import manager.lhy.com.filemanager.model.bean.CacheListItem;

public class CacheCleanUtilss {

    /**
     * Per-app cache entries, recreated at the start of scanInstalledPackages; the stats observers
     * also lock on this list before they add to it.
     */
    private ArrayList<CacheListItem> cacheItems;
    private ArrayList<File> logFiles;
    private ArrayList<File> emptyFiles;
    private ArrayList<File> thumbnailFiles;
    private ArrayList<File> cacheFiles;
    private ArrayList<ApkInfo> apkInfos;

    /**
     * Byte sum over all categories; package-private so PackageStatsCallback can add to it, and
     * reset to 0 only by startScan.
     */
    long totalSize;
    private long packageCacheSize;
    private long cacheFilesSize;
    private long logFilesSize;
    private long thumbnailsSize;
    private long androidDataSize;
    private List<File> androidDataDirs;

    /**
     * Total at the last progress report, compared with totalSize to choose between onSizeChanged
     * and onSizeUnchanged.
     */
    private long lastReportedSize;
    /**
     * Thread CPU time (SystemClock.currentThreadTimeMillis, not wall-clock time) of the last
     * throttled report in scanDirectory.
     */
    long lastProgressTime;

    Context mContext;
    private static int largeFileThreshold = 10 * 1024 * 1024;
    /**
     * The root is depth 0 and a subdirectory is entered only while depth is below 5, so entries on
     * levels 0 through 5 get listed.
     */
    private final int maxDepth = 5;
    /**
     * Package name or file path handled last, exposed through getCurrentPath for progress display.
     */
    private String currentPath = null;

    private Method getPackageSizeInfoMethod;
    private Method freeStorageMethod;

    private CacheScanListener listener;
    /**
     * Acts as a run flag: startScan's worker stores itself here and stopScan nulls it; volatile so
     * the worker sees the null without extra locking.
     */
    private volatile Thread scanThread;

    CacheListItem lastCacheItem;

    public CacheCleanUtilss(Context context) {
        mContext = context;
    }


    /**
     * 通过反射调用getPackageSizeInfo获取各应用程序的缓存,扫描被停止时返回null
     * @return 扫描到的缓存数据
     */
    public ArrayList<CacheListItem> scanInstalledPackages() {
        cacheItems = new ArrayList<>();

        // The reflective lookup is cached in the field, so only the first call pays for it; if the
        // method is absent, null is returned before any package is queried.
        try {
            if (getPackageSizeInfoMethod == null) {
                getPackageSizeInfoMethod = mContext.getPackageManager().getClass().getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }

        List<ApplicationInfo> applicationInfos = mContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        try {
            //利用反射调用getPackageSizeInfo方法，获得指定包的缓存数据,直接获取的缓存数据,无需遍历
            for (ApplicationInfo packageInfo : applicationInfos) {
                if (scanThread == null) {
                    return null;
                }
                // Additions happen only inside this observer, under a lock on cacheItems, and skip
                // failed results and zero cache sizes. A package whose label or icon lookup throws
                // NameNotFoundException is left out of both list and sums.
                getPackageSizeInfoMethod.invoke(mContext.getPackageManager(), packageInfo.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        synchronized (cacheItems) {
                            if (!succeeded || pStats.cacheSize <= 0) {
                                return;
                            }
                            try {
                                cacheItems.add(new CacheListItem(pStats.packageName, mContext.getPackageManager()
                                        .getApplicationLabel(mContext.getPackageManager().getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA))
                                        .toString(), mContext.getPackageManager().getApplicationIcon(pStats.packageName), pStats.cacheSize));
                                //总缓存数据处理
                                totalSize = totalSize + pStats.cacheSize;
                                packageCacheSize = packageCacheSize + pStats.cacheSize;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                currentPath = packageInfo.packageName;
                if (listener != null) {
                    // Reports once per package: onSizeChanged when the total moved since the
                    // previous package, onSizeUnchanged otherwise.
                    if (lastReportedSize != totalSize) {
                        listener.onSizeChanged();
                    } else {
                        listener.onSizeUnchanged();
                    }
                }

                lastReportedSize = totalSize;
                // Spaces out the per-package queries by 30 ms each.
                SystemClock.sleep(30);
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            printException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return cacheItems;
    }

    /**
     * Reads the message of the wrapped target exception for reflective failures, or of the
     * exception itself otherwise.
     */
    private void printException(Exception e) {
        String message = "";
        if (e instanceof InvocationTargetException) {
            InvocationTargetException invocationException = (InvocationTargetException) e;
            Throwable throwable = invocationException.getTargetException();
            if (throwable != null) {
                message = throwable.getMessage();
            }
        } else {
            message = e.getMessage();
        }
    }

    /**
     * 使用内置的freeStorageAndNotify()方法清理所有应用程序的缓存
     */
    public void freeStorage() {
        try {
            // Cached like the size lookup; a missing freeStorageAndNotify makes the whole call
            // return without doing anything.
            if (freeStorageMethod == null) {
                freeStorageMethod = mContext.getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return;
        }
        // The latch blocks this thread until the observer's onRemoveCompleted counts it down, so
        // freeStorage returns only after the system has answered.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        try {
            // The requested byte count equals the data partition's total size. Casting the block
            // count to long first keeps the product from overflowing int: 2,000,000 blocks × 4096
            // bytes = 8,192,000,000, beyond int's range.
            freeStorageMethod.invoke(mContext.getPackageManager(), (long) statFs.getBlockCount() * statFs.getBlockSize(), new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                    countDownLatch.countDown();
                }
            });
            // An interruption or access failure ends the wait without any report.
            countDownLatch.await();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
        } catch (IllegalAccessException e) {
        }

    }

    /**
     * 遍历外部存储的根目录，包含遍历根目录下的文件夹及文件夹下的文件，遍历深度由maxDepth设置
     *
     */
    public void startScan() {
        final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

        // Every file list and category sum is replaced here on the calling thread before the
        // worker starts; cacheItems is replaced later, by scanInstalledPackages itself.
        logFiles = new ArrayList<>();
        emptyFiles = new ArrayList<>();
        thumbnailFiles = new ArrayList<>();
        cacheFiles = new ArrayList<>();
        apkInfos = new ArrayList<>();
        androidDataDirs = new ArrayList<>();

        //总缓存数据
        totalSize = 0;
        //包的缓存
        packageCacheSize = 0;
        cacheFilesSize = 0;
        logFilesSize = 0;
        thumbnailsSize = 0;
        androidDataSize = 0;

        new Thread() {
            @Override
            public void run() {
                super.run();
                // The package loop and the directory walk keep running only while this field is
                // non-null.
                scanThread = Thread.currentThread();
                lastProgressTime = SystemClock.currentThreadTimeMillis();
                scanInstalledPackages();
                // The passes run strictly one after another on this thread, each adding to
                // totalSize.
                androidDataDirs.addAll(scanAndroidData());
                scanDirectory(storageRoot, 0);
                // Reached whether the passes completed or returned early after stopScan.
                if (listener != null) {
                    listener.scanFinish();
                }
            }
        }.start();
    }

    public void stopScan() {
        scanThread = null;
    }

    public String getCurrentPath() {
        return currentPath;
    }


    /**
     * 扫描文件夹
     *
     * @param path 扫描路径
     */
    public void scanDirectory(String path, int depth) {
        // Checked on entry and again before each child, so a stop unwinds the recursion at every
        // level.
        if (scanThread == null) {
            return;
        }
        File file = new File(path);
        // listFiles gives null for an unreadable path or a non-directory, and such paths are
        // ignored; an empty listing records the folder itself in emptyFiles.
        File[] files = file.listFiles();

        if (files != null) {
            if (files.length != 0) {
                //从根目录开始遍历
                for (File file1 : files) {
                    if (scanThread == null) {
                        return;
                    }
                    if (file1.isDirectory()) {
                        //跳过该文件夹,由另外的方法进行遍历
                        if (file1.equals(new File(Environment.getExternalStorageDirectory(), "Android/data"))) {
                            continue;
                        }

                        // A directory is tested against cache, thumbnail and log names in that
                        // order, then sized as a whole tree and not descended; a sizing error
                        // counts it as 0 bytes. For example, a folder "logs" goes into logFiles
                        // with its full size.
                        if (isCacheFile(file1)) {
                            cacheFiles.add(file1);
                            long size = 0;
                            try {
                                size = FileSizeUtils.getDirectorySize(file1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            totalSize = totalSize + size;
                            cacheFilesSize += size;
                        } else if (isThumbnailDir(file1)) {
                            //获取缩略图集合
                            thumbnailFiles.add(file1);
                            long size = 0;
                            try {
                                size = FileSizeUtils.getDirectorySize(file1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            totalSize = totalSize + size;
                            thumbnailsSize += size;
                        } else if (isLogFile(file1)) {
                            //获取日志文件集合,一般名称为"log",".log","logs","_log"
                            logFiles.add(file1);
                            long size = 0;
                            try {
                                size = FileSizeUtils.getDirectorySize(file1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            totalSize = totalSize + size;
                            logFilesSize += size;
                        } else {
                            // Only directories that match no category are descended.
                            if (depth < maxDepth) {
                                //深入扫描
                                scanDirectory(file1.getAbsolutePath(), depth + 1);
                            }
                        }
                    } else {
                        // For a file the log test runs before the zero-length test, so a zero-byte
                        // "app.log" lands in logFiles. The remaining files are tested for zero
                        // length, then for a cache name, then for ".apk" anywhere in the name.
                        long size = file1.length();
                        if (isLogFile(file1)) {
                            //添加日志文件
                            logFiles.add(file1);
                            totalSize = totalSize + size;
                            logFilesSize += size;
                        } else if (isThumbnailDir(file1)) {
                            //添加缩略图文件
                            thumbnailFiles.add(file1);
                            totalSize = totalSize + size;
                            thumbnailsSize += size;
                        } else {
                            if (file1.length() == 0) {
                                //添加空文件
                                emptyFiles.add(file1);
                                totalSize = totalSize + file1.length();
                            } else if (isCacheFile(file1)) {
                                //添加包含缓存的文件
                                cacheFiles.add(file1);
                                totalSize = totalSize + size;
                                cacheFilesSize += size;
                            } else if (file1.getName().contains(".apk"))  {
                                // APK entries are parsed by FileUtils, and their size comes from
                                // the parsed info rather than from file1.length().
                                ApkInfo info = FileUtils.parseApkInfo(mContext, file1);
                                apkInfos.add(info);
                                totalSize = totalSize + info.size;
                            }
                        }
                    }
                    currentPath = file1.getAbsolutePath();

                    if (listener != null) {
                        // Reports are throttled to one per 30 ms or more of this thread's CPU
                        // time, and lastReportedSize moves only when a change is reported.
                        if (SystemClock.currentThreadTimeMillis() - lastProgressTime > 30) {
                            lastProgressTime = SystemClock.currentThreadTimeMillis();
                            if (lastReportedSize != totalSize) {
                                listener.onSizeChanged();
                                lastReportedSize = totalSize;
                            } else {
                                listener.onSizeUnchanged();
                            }
                        }
                    }
                }
            } else {
                //添加空文件夹
                emptyFiles.add(file);
            }
        }
    }


    public long getCacheFilesSize() {
        return cacheFilesSize;
    }

    public long getPackageCacheSize() {
        return packageCacheSize;
    }

    public long getLogFilesSize() {
        return logFilesSize;
    }

    public long getThumbnailsSize() {
        return thumbnailsSize;
    }

    public long getAndroidDataSize() {
        return androidDataSize;
    }

    public void setListener(CacheScanListener listener) {
        this.listener = listener;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * These getters return the live lists, which the worker keeps filling until scanFinish; a new
     * startScan replaces them rather than clearing them.
     */
    public List<File> getCacheFiles() {
        return cacheFiles;
    }

    public List<CacheListItem> getCacheItems() {
        return cacheItems;
    }

    public List<File> getLogFiles() {
        return logFiles;
    }

    public List<File> getThumbnailDirs() {
        return thumbnailFiles;
    }

    public List<ApkInfo> getApkInfos() {
        return apkInfos;
    }

    public List<File> getAndroidDataDirs() {
        return androidDataDirs;
    }

    /**
     * 通过文件名匹配"Cache", "cache", ".temp", ".Temp"等文件
     *
     * @param file 过滤的文件
     * @return 是否为缓存文件
     */
    public boolean isCacheFile(File file) {
        // Case-sensitive substring test: "imageCache" and "x.temp.1" match, while "CACHE" does
        // not.
        String fileName = file.getName();
        return fileName.contains("Cache") || fileName.contains("cache") || fileName.contains(".temp") || fileName.contains(".Temp");
    }

    /**
     * 通过文件名匹配"log", "logs"等文件
     *
     * @param file 过滤的文件
     * @return 是否为日志文件
     */
    public boolean isLogFile(File file) {
        // Directories need an exact name while files match on a substring: a directory "app_log"
        // is not a log folder, but a file "crash_log.txt" is a log file.
        if (file.isDirectory()) {
            return TextUtils.equals(file.getName(), "log") || TextUtils.equals(file.getName(), ".log") || TextUtils.equals(file.getName(), "logs") || TextUtils.equals(file.getName(), "_log");
        } else {
            return file.getName().contains(".log") || file.getName().contains("log.txt") || file.getName().contains("_log") || file.getName().contains("logs");
        }
    }

    /**
     * 是否为".thumbnails"或".prenew"缩略图文件夹
     */
    public boolean isThumbnailDir(File file) {
        // Names must match exactly and case-sensitively, and a plain file never qualifies.
        return file.isDirectory() && (TextUtils.equals(file.getName(), ".thumbnails") || TextUtils.equals(file.getName(), ".prenew"));
    }

    /**
     * Flags a folder only when its name starts with "com." and matches no installed package name.
     * With only "com.a" installed, "com.a" and "org.b" are skipped, while "com.c" is sized into
     * totalSize and androidDataSize. Each entry produces exactly one listener call, and this pass
     * has no stop check.
     */
    public List<File> scanAndroidData() {
        List<File> unUseDatas = new ArrayList<>();
        String rootDir = Environment.getExternalStorageDirectory() + "/android/data";
        List<String> packages = FileUtils.getInstalledPackageNames(mContext);
        File[] dataDirs = new File(rootDir).listFiles();
        if (dataDirs != null && dataDirs.length > 0) {
            for (File dataDir : dataDirs) {
                String name = dataDir.getName();

                if (packages.contains(name) || name.startsWith(".") || !name.startsWith("com.")) {
                    if (listener != null) {
                        listener.onSizeUnchanged();
                    }
                } else {
                    unUseDatas.add(dataDir);
                    long size = 0;
                    try {
                        size = FileSizeUtils.getDirectorySize(dataDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    totalSize += size;
                    androidDataSize += size;
                    if (listener != null) {
                        listener.onSizeChanged();
                    }
                }

            }
        }

        return unUseDatas;
    }

    /**
     * Callbacks run on whichever thread performs the scan, which is the worker when started
     * through startScan, so a listener that touches views has to hand off to the main thread.
     */
    public interface CacheScanListener {
        /**
         * 每次缓存数据发生变化时调用
         */
        void onSizeChanged();

        /**
         * 每次缓存数据未发生变化时调用
         */
        void onSizeUnchanged();

        /**
         * 扫描结束时调用
         */
        void scanFinish();
    }


}

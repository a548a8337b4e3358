/*
 * Groups static helpers whose only shared state is the last tap time that isRapidClick keeps. The
 * sorts come in two kinds. Most compare a value already held by each bean. The disk-based ones
 * turn every item into a path, in list order, and pass items and paths to sortByFile, which reads
 * each file's time or length from storage. All orderings end in compareDesc for numbers or
 * compareNames for text, so ties and nulls behave alike everywhere.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.common.FileRepository;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.AnalyzeDetailBean;
import manager.lhy.com.filemanager.model.bean.ApkInfo;
import manager.lhy.com.filemanager.model.bean.AppInfo;
import manager.lhy.com.filemanager.model.bean.CloudeFile;
import manager.lhy.com.filemanager.model.bean.DeleteBean;
import manager.lhy.com.filemanager.model.bean.FileInfo;
import manager.lhy.com.filemanager.model.bean.FileItem;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.Music;
import manager.lhy.com.filemanager.model.bean.Video;

/**
 * App-wide helpers: soft keyboard, version, rapid-tap filter, media scan, installed packages and
 * the list sorts. Every sort works in place; time and size sorts put the newest or largest first,
 * name sorts ignore case.
 */
public class FileUtils {

    /** Taps closer together than this are dropped; short enough not to eat fast PIN entry. */
    private static final long RAPID_CLICK_MS = 150;
    /**
     * Previous call time on the elapsedRealtime clock; it starts at 0 and is overwritten on every
     * call, rapid or not.
     */
    private static long lastClickTime;

    /**
     * Synchronized so the read and write of lastClickTime happen together. The stamp moves even
     * for a rejected tap, so taps at 1000, 1100 and 1200 ms give false, true, true, since each gap
     * is 100 ms; a tap at 1400 passes again. elapsedRealtime counts from boot, so changing the
     * wall clock cannot block or release taps.
     */
    public static synchronized boolean isRapidClick() {
        long now = SystemClock.elapsedRealtime();
        boolean rapid = now - lastClickTime < RAPID_CLICK_MS;
        lastClickTime = now;
        return rapid;
    }

    /**
     * Reads versionName of this app's own package; only a failed lookup is caught, and it yields
     * an empty result instead of an exception.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A missing input method service or a null view makes this a no-op; the view's window token
     * picks which window loses the keyboard, and 0 means no extra flags.
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focus is taken before asking the input method, since it shows the keyboard for the focused
     * view; editText must not be null, and SHOW_IMPLICIT marks the request as not made explicitly
     * by the user.
     */
    public static void showSoftInput(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The application context keeps the scanner connection from holding an activity; null MIME
     * types let the scanner infer them, and the null callback means the caller is never told when
     * the scan ends.
     */
    public static void scanMediaFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /** Opens the system uninstall screen for the package. */
    public static void uninstallApp(Context context, String packageName) {
        // ACTION_DELETE with a package: URI only asks the system; the user still confirms on that
        // screen.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // Required because the context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Flags 0; names come back in the order the package manager lists them.
     */
    public static List<String> getInstalledPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /** Label, icon, size and path of an APK file; the file name stands in when it cannot be parsed. */
    public static ApkInfo parseApkInfo(Context context, File file) {
        // Path, size and file name are filled first so they survive a failed parse; a missing file
        // reads as length 0.
        ApkInfo apkInfo = new ApkInfo();
        apkInfo.apkPath = file.getAbsolutePath();
        apkInfo.size = file.length();
        apkInfo.appName = file.getName();
        PackageManager pm = context.getPackageManager();
        // Gives null for a file that is not a readable APK, which leaves the defaults in place and
        // no icon.
        PackageInfo info = pm.getPackageArchiveInfo(apkInfo.apkPath, 0);
        if (info != null && info.applicationInfo != null) {
            ApplicationInfo app = info.applicationInfo;
            // The archive's ApplicationInfo has to point at the APK before loadLabel and loadIcon,
            // which read resources from these two paths.
            app.sourceDir = apkInfo.apkPath;
            app.publicSourceDir = apkInfo.apkPath;
            apkInfo.appName = app.loadLabel(pm).toString();
            apkInfo.icon = app.loadIcon(pm);
        }
        return apkInfo;
    }

    /**
     * Number of files of one category on storage (FileUtils2.getFileType codes: 0 documents,
     * 1 APKs, 2 archives).
     */
    public static int countDocuments(int type) {
        // Goes through the application instance, so callers need no Context; the count is just the
        // size of the list the repository returns.
        return FileRepository.getInstance(FileManagerApplication.getInstance()).getFileBeans(type).size();
    }

    // ---- sorts ----

    public static void sortImagesByModifiedTime(List<Image> images) {
        // Paths are collected in list order, so paths.get(i) belongs to images.get(i) as
        // sortByFile requires.
        List<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(image.getImagePath());
        }
        sortByFile(images, paths, true);
    }

    public static void sortImagesByName(List<Image> images) {
        Collections.sort(images, new Comparator<Image>() {
            @Override
            public int compare(Image a, Image b) {
                return compareNames(a.getImageName(), b.getImageName());
            }
        });
    }

    /**
     * Size comes from the file on disk, not from the bean, so a missing file counts as 0 bytes and
     * sorts last.
     */
    public static void sortImagesBySize(List<Image> images) {
        List<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(image.getImagePath());
        }
        sortByFile(images, paths, false);
    }

    public static void sortVideosByDate(List<Video> videos) {
        List<String> paths = new ArrayList<>();
        for (Video video : videos) {
            paths.add(video.getPath());
        }
        sortByFile(videos, paths, true);
    }

    public static void sortVideosByName(List<Video> videos) {
        Collections.sort(videos, new Comparator<Video>() {
            @Override
            public int compare(Video a, Video b) {
                return compareNames(a.getName(), b.getName());
            }
        });
    }

    /**
     * Unlike the image size sort, this uses the size stored in each Video and reads no file.
     */
    public static void sortVideosBySize(List<Video> videos) {
        Collections.sort(videos, new Comparator<Video>() {
            @Override
            public int compare(Video a, Video b) {
                return compareDesc(a.getSize(), b.getSize());
            }
        });
    }

    public static void sortMusicByDate(List<Music> musics) {
        List<String> paths = new ArrayList<>();
        for (Music music : musics) {
            paths.add(music.getPath());
        }
        sortByFile(musics, paths, true);
    }

    public static void sortMusicByName(List<Music> musics) {
        Collections.sort(musics, new Comparator<Music>() {
            @Override
            public int compare(Music a, Music b) {
                return compareNames(a.getName(), b.getName());
            }
        });
    }

    public static void sortMusicBySize(List<Music> musics) {
        Collections.sort(musics, new Comparator<Music>() {
            @Override
            public int compare(Music a, Music b) {
                return compareDesc(a.getSize(), b.getSize());
            }
        });
    }

    /**
     * As in the other disk-based sorts, a file that cannot be read counts as time 0 and ends up
     * last.
     */
    public static void sortFileItemsByTime(List<FileItem> items) {
        sortByFile(items, fileItemPaths(items), true);
    }

    public static void sortFileItemsByName(List<FileItem> items) {
        Collections.sort(items, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                return compareNames(a.getFileName(), b.getFileName());
            }
        });
    }

    public static void sortFileItemsBySize(List<FileItem> items) {
        sortByFile(items, fileItemPaths(items), false);
    }

    public static void sortFilesByLastModified(List<File> files) {
        sortByFile(files, filePaths(files), true);
    }

    public static void sortFilesByName(List<File> files) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return compareNames(a.getName(), b.getName());
            }
        });
    }

    public static void sortFilesBySize(List<File> files) {
        sortByFile(files, filePaths(files), false);
    }

    /**
     * Uses the stored delete time, newest first; no file is read.
     */
    public static void sortDeletedByTime(List<DeleteBean> beans) {
        Collections.sort(beans, new Comparator<DeleteBean>() {
            @Override
            public int compare(DeleteBean a, DeleteBean b) {
                return compareDesc(a.getDeleteTime(), b.getDeleteTime());
            }
        });
    }

    public static void sortDeletedByName(List<DeleteBean> beans) {
        Collections.sort(beans, new Comparator<DeleteBean>() {
            @Override
            public int compare(DeleteBean a, DeleteBean b) {
                return compareNames(a.getName(), b.getName());
            }
        });
    }

    /**
     * Sizes come from the file found at getAfterDeletePath for each bean.
     */
    public static void sortDeletedBySize(List<DeleteBean> beans) {
        List<String> paths = new ArrayList<>();
        for (DeleteBean bean : beans) {
            paths.add(bean.getAfterDeletePath());
        }
        sortByFile(beans, paths, false);
    }

    public static void sortDetailsByTime(List<AnalyzeDetailBean> details) {
        Collections.sort(details, new Comparator<AnalyzeDetailBean>() {
            @Override
            public int compare(AnalyzeDetailBean a, AnalyzeDetailBean b) {
                return compareDesc(a.getTime(), b.getTime());
            }
        });
    }

    public static void sortDetailsByName(List<AnalyzeDetailBean> details) {
        Collections.sort(details, new Comparator<AnalyzeDetailBean>() {
            @Override
            public int compare(AnalyzeDetailBean a, AnalyzeDetailBean b) {
                return compareNames(a.getName(), b.getName());
            }
        });
    }

    public static void sortDetailsBySize(List<AnalyzeDetailBean> details) {
        List<String> paths = new ArrayList<>();
        for (AnalyzeDetailBean detail : details) {
            paths.add(detail.getPath());
        }
        sortByFile(details, paths, false);
    }

    public static void sortAppsByUpdateTime(List<AppInfo> apps) {
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return compareDesc(a.getLastUpdateTime(), b.getLastUpdateTime());
            }
        });
    }

    public static void sortAppsByApkName(List<AppInfo> apps) {
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return compareNames(a.getApkName(), b.getApkName());
            }
        });
    }

    public static void sortAppsBySize(List<AppInfo> apps) {
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return compareDesc(a.getApkSize(), b.getApkSize());
            }
        });
    }

    /** Newest first; rows with the same time label then sit next to each other. */
    public static void sortFileInfosByTime(List<FileInfo> infos) {
        Collections.sort(infos, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo a, FileInfo b) {
                return compareDesc(a.getTime(), b.getTime());
            }
        });
    }

    public static void sortCloudFilesByCreatedTime(List<CloudeFile> files) {
        Collections.sort(files, new Comparator<CloudeFile>() {
            @Override
            public int compare(CloudeFile a, CloudeFile b) {
                return compareDesc(createdTime(a), createdTime(b));
            }
        });
    }

    public static void sortCloudFilesByName(List<CloudeFile> files) {
        Collections.sort(files, new Comparator<CloudeFile>() {
            @Override
            public int compare(CloudeFile a, CloudeFile b) {
                // getFile() must not be null; only a null name is tolerated, through compareNames.
                return compareNames(a.getFile().getName(), b.getFile().getName());
            }
        });
    }

    /** Folders and Google documents have no size and go last. */
    public static void sortCloudFilesBySize(List<CloudeFile> files) {
        // A missing size becomes -1, below any real size including 0, so sizes 10, null and 0 end
        // up as 10, 0, null.
        Collections.sort(files, new Comparator<CloudeFile>() {
            @Override
            public int compare(CloudeFile a, CloudeFile b) {
                Long sa = a.getFile().getSize();
                Long sb = b.getFile().getSize();
                return compareDesc(sa == null ? -1 : sa, sb == null ? -1 : sb);
            }
        });
    }

    /**
     * A file without a created time counts as 0, so it sorts after every dated file.
     */
    private static long createdTime(CloudeFile file) {
        return file.getFile().getCreatedTime() == null ? 0 : file.getFile().getCreatedTime().getValue();
    }

    private static List<String> fileItemPaths(List<FileItem> items) {
        List<String> paths = new ArrayList<>();
        for (FileItem item : items) {
            paths.add(item.getFilePath());
        }
        return paths;
    }

    /**
     * Absolute paths, one per file in list order, as sortByFile expects.
     */
    private static List<String> filePaths(List<File> files) {
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Sorts items by the last-modified time (byTime) or the length of the file at the path with the
     * same index, largest first. Each file is read once.
     */
    private static <T> void sortByFile(List<T> items, List<String> paths, boolean byTime) {
        // Keyed by object identity, so distinct beans that are equal by equals, or whose hash code
        // changes, still keep separate keys.
        final Map<T, Long> keys = new IdentityHashMap<>();
        // paths must hold at least items.size() entries, with paths.get(i) belonging to
        // items.get(i).
        for (int i = 0; i < items.size(); i++) {
            // File(String) throws on null, so a null path is swapped out; lastModified and length
            // both give 0 for a file that cannot be read, so such items sort last.
            File file = new File(paths.get(i) == null ? "" : paths.get(i));
            keys.put(items.get(i), byTime ? file.lastModified() : file.length());
        }
        // With reads inside compare, a file changing mid-sort could make the comparator
        // inconsistent, and each comparison would cost two disk reads. Collections.sort is stable,
        // so equal keys keep their earlier order.
        Collections.sort(items, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                // Every item was put into keys above, so the unboxing here never meets null.
                return compareDesc(keys.get(a), keys.get(b));
            }
        });
    }

    /**
     * Descending order without subtraction, so extreme values cannot overflow: a=5, b=9 gives 1,
     * placing b first; equal values give 0.
     */
    private static int compareDesc(long a, long b) {
        return a < b ? 1 : (a == b ? 0 : -1);
    }

    /**
     * Null names count as empty and sort first; CASE_INSENSITIVE_ORDER puts "apple" before
     * "Banana", where plain compareTo would put "Banana" first because uppercase letters have
     * lower codes.
     */
    private static int compareNames(String a, String b) {
        return String.CASE_INSENSITIVE_ORDER.compare(a == null ? "" : a, b == null ? "" : b);
    }
}

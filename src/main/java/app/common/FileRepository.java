/*
 * Every media-store read goes through query, which always asks for the path, size and
 * modification-time columns in that order and sorts newest first. Callers therefore read the path
 * at index 0 and the seconds at index 2. Rows whose file is gone are skipped, and each accepted
 * path can be reported to optional name and progress callbacks as it is found. The document, APK
 * and archive lists reuse categoryPaths. The timeline methods append rows to a list the caller
 * supplies instead of returning one. Record lists are stored as Gson JSON under the app's private
 * files folder.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.adapter.DateUtils;
import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.FileUtils2;
import app.ui.adapter.ObjectCallback;
import app.ui.adapter.ResultCallback;
import app.ui.adapter.VideoFileUtils;
import manager.lhy.com.filemanager.model.bean.AppInfo;
import manager.lhy.com.filemanager.model.bean.FileBean;
import manager.lhy.com.filemanager.model.bean.FileInfo;
import manager.lhy.com.filemanager.model.bean.FileInfoBean;
import manager.lhy.com.filemanager.model.bean.FileItem;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.ImgFolderBean;
import manager.lhy.com.filemanager.model.bean.LargeFileBean;
import manager.lhy.com.filemanager.model.bean.Music;
import manager.lhy.com.filemanager.model.bean.Video;

/**
 * The app's data source: media and files from the media store, installed apps from the package
 * manager, the Download folder, and the saved file-record lists (e.g. "TimeLine"). Category codes
 * are those of FileUtils2.getFileType: 0 documents, 1 APKs, 2 archives. FileInfo rows use the
 * timeline types: 3 image, 4 video, 5 music, and the category code for other files.
 */
public class FileRepository {

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; it is passed to the store as a string selection
     * argument.
     */
    private static final long LARGE_FILE_BYTES = 10L * 1024 * 1024;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FileRepository instance;

    private final Context context;
    private final Gson gson = new Gson();

    private FileRepository(Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any activity that first asks for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads cannot both create an instance. The context is used only on
     * the first call; later arguments are ignored.
     */
    public static synchronized FileRepository getInstance(Context context) {
        if (instance == null) {
            instance = new FileRepository(context);
        }
        return instance;
    }

    /** Creates a vault folder with a .nomedia marker, so media scanners skip its contents. */
    public static boolean createVaultFolder(String path) {
        File dir = new File(path);
        // An existing folder is reused. mkdirs also creates missing parents, and a false result
        // from it with no folder present means failure.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try {
            // A failed marker, or one that already exists, does not change the result: the folder
            // is still reported as created.
            new File(dir, ".nomedia").createNewFile();
        } catch (IOException ignored) {
        }
        return true;
    }

    // ---- images ----

    public List<Image> getImages() {
        return getImages(null);
    }

    /** Images, newest first; progress gets each path. */
    public List<Image> getImages(ResultCallback progress) {
        List<Image> images = new ArrayList<>();
        // A null selection returns every image row, newest first by the query helper's sort order.
        Cursor cursor = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // The index can still list files deleted since it was built, so each path is
                // checked on disk.
                if (!exists(path)) {
                    continue;
                }
                Image image = new Image();
                image.setImagePath(path);
                image.setImageName(FileUtils2.getFileName(path));
                // DATE_MODIFIED is in seconds, so for example 90 becomes 90,000 ms before
                // formatting.
                image.setModfiyTime(DateUtils.formatDateTime(cursor.getLong(2) * 1000));
                images.add(image);
                if (progress != null) {
                    progress.onResult(path);
                }
            }
        } finally {
            cursor.close();
        }
        return images;
    }

    /** Folders that hold images, in order of their newest image. */
    public List<ImgFolderBean> getImgFolders() {
        // The map keeps insertion order. Because getImages is newest first, each folder is added
        // at its newest image, which becomes its cover path and fixes the folder's place in the
        // list.
        Map<String, ImgFolderBean> folders = new LinkedHashMap<>();
        for (Image image : getImages()) {
            File dir = new File(image.getImagePath()).getParentFile();
            if (dir == null) {
                continue;
            }
            ImgFolderBean folder = folders.get(dir.getAbsolutePath());
            if (folder == null) {
                folder = new ImgFolderBean();
                folder.setDir(dir.getAbsolutePath());
                folder.setName(dir.getName());
                folder.setFistImgPath(image.getImagePath());
                folders.put(dir.getAbsolutePath(), folder);
            }
            // Runs for every image, including the first one seen in that folder.
            folder.setCount(folder.getCount() + 1);
        }
        return new ArrayList<>(folders.values());
    }

    public List<Image> getImagesInFolder(String dir) {
        List<Image> images = new ArrayList<>();
        for (Image image : getImages()) {
            // Matches the exact parent path string, so dir must be spelled the way File.getParent
            // gives it, with no trailing separator. A null dir yields an empty list, and every
            // call re-reads the whole image index.
            if (dir != null && dir.equals(new File(image.getImagePath()).getParent())) {
                images.add(image);
            }
        }
        return images;
    }

    // ---- videos and music ----

    public List<Video> getVideos() {
        return getVideos(null, null);
    }

    /** Videos, newest first; fileName gets each name, progress each path. */
    public List<Video> getVideos(ObjectCallback fileName, ResultCallback progress) {
        List<Video> videos = new ArrayList<>();
        Cursor cursor = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!exists(path)) {
                    continue;
                }
                Video video = new Video();
                video.setPath(path);
                video.setName(FileUtils2.getFileName(path));
                // The size comes from the file on disk, not from the indexed SIZE column.
                video.setSize(new File(path).length());
                videos.add(video);
                report(fileName, progress, path);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    public int getVideoCount() {
        // Runs a full query and builds every item only to count them; getMusicCount works the same
        // way.
        return getVideos().size();
    }

    /**
     * Keys are parent folder paths in order of first appearance, so with newest-first input the
     * folder holding the newest video comes first. A path without a parent is grouped under a null
     * key.
     */
    public Map<String, List<Video>> groupVideosByFolder(List<Video> videos) {
        Map<String, List<Video>> groups = new LinkedHashMap<>();
        for (Video video : videos) {
            String dir = new File(video.getPath()).getParent();
            List<Video> group = groups.get(dir);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(dir, group);
            }
            group.add(video);
        }
        return groups;
    }

    public List<Music> getMusic() {
        return getMusic(null, null);
    }

    public List<Music> getMusic(ObjectCallback fileName, ResultCallback progress) {
        List<Music> musics = new ArrayList<>();
        // Only rows flagged as music are returned; other audio rows are left out.
        Cursor cursor = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.IS_MUSIC + " != 0", null);
        if (cursor == null) {
            return musics;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!exists(path)) {
                    continue;
                }
                Music music = new Music();
                music.setPath(path);
                music.setName(FileUtils2.getFileName(path));
                music.setSize(new File(path).length());
                musics.add(music);
                report(fileName, progress, path);
            }
        } finally {
            cursor.close();
        }
        return musics;
    }

    public int getMusicCount() {
        return getMusic().size();
    }

    // ---- documents, APKs and archives ----

    public List<FileItem> getFileItems(int category) {
        List<FileItem> items = new ArrayList<>();
        for (String path : categoryPaths(category, null, null)) {
            FileItem item = new FileItem();
            item.setFilePath(path);
            item.setFileName(FileUtils2.getFileName(path));
            // File.lastModified is already in milliseconds, unlike the store's seconds.
            item.setFileModifiedTime(DateUtils.formatDateTime(new File(path).lastModified()));
            items.add(item);
        }
        return items;
    }

    public List<FileBean> getFileBeans(int category) {
        return getFileBeans(category, null, null);
    }

    public List<FileBean> getFileBeans(int category, ObjectCallback fileName, ResultCallback progress) {
        List<FileBean> beans = new ArrayList<>();
        for (String path : categoryPaths(category, fileName, progress)) {
            FileBean bean = new FileBean();
            bean.setPath(path);
            beans.add(bean);
        }
        return beans;
    }

    /** Entries of the public Download folder, hidden ones left out. */
    public List<File> getDownloads() {
        List<File> files = new ArrayList<>();
        // listFiles gives null when the folder is missing or cannot be read, which leaves the list
        // empty.
        File[] entries = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        if (entries != null) {
            for (File entry : entries) {
                // Both files and subfolders are kept; only names that begin with a dot are
                // skipped.
                if (!entry.getName().startsWith(".")) {
                    files.add(entry);
                }
            }
        }
        return files;
    }

    /** Files of at least 10 MB, largest first. */
    public List<LargeFileBean> scanLargeFiles() {
        List<LargeFileBean> large = new ArrayList<>();
        // The store filters by its indexed SIZE, but the kept rows then show the size read from
        // disk, and the two can differ.
        Cursor cursor = query(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.SIZE + " >= ?", new String[]{String.valueOf(LARGE_FILE_BYTES)});
        if (cursor == null) {
            return large;
        }
        try {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                // This also drops folder rows, which the files table includes.
                if (!file.isFile()) {
                    continue;
                }
                LargeFileBean bean = new LargeFileBean();
                bean.setName(file.getName());
                bean.setPath(file.getAbsolutePath());
                bean.setTime(file.lastModified());
                bean.setType(timelineType(file.getAbsolutePath()));
                bean.setSize(file.length());
                bean.setSize_des(FileSizeUtils.formatBytes(file.length()));
                large.add(bean);
            }
        } finally {
            cursor.close();
        }
        // Re-sorts the newest-first rows by size, largest first: b is compared to a, so a 30 MB
        // file comes before a 12 MB one.
        Collections.sort(large, new Comparator<LargeFileBean>() {
            @Override
            public int compare(LargeFileBean a, LargeFileBean b) {
                return Long.compare(b.getSize(), a.getSize());
            }
        });
        return large;
    }

    // ---- apps ----

    /** Apps with a launcher entry, this app included. */
    public List<AppInfo> getApps() {
        PackageManager pm = context.getPackageManager();
        // The set keeps a single entry for a package with several launcher activities, in
        // first-seen order.
        Set<String> packages = new LinkedHashSet<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        // This app is added even without a launcher entry; if it is already present, the set
        // ignores it.
        packages.add(context.getPackageName());
        List<AppInfo> apps = new ArrayList<>();
        for (String packageName : packages) {
            try {
                // A package removed between the two calls throws NameNotFoundException and is
                // skipped.
                apps.add(toAppInfo(pm, pm.getPackageInfo(packageName, 0)));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return apps;
    }

    /** Apps the user installed (no system apps); each is passed to onEach (may be null) as found. */
    public List<AppInfo> getAppInfosWithResult(ResultCallback onEach) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Packages without application info, and any package with FLAG_SYSTEM set, are left
            // out.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInfo app = toAppInfo(pm, info);
            apps.add(app);
            if (onEach != null) {
                // Each app is reported as soon as it is built, before the full list is returned.
                onEach.onResult(app);
            }
        }
        return apps;
    }

    /**
     * The label and icon are loaded per package. The size is the byte length of the APK at
     * sourceDir and stays unset when that path is missing. Without application info, the name
     * falls back to the package name.
     */
    private AppInfo toAppInfo(PackageManager pm, PackageInfo info) {
        AppInfo app = new AppInfo();
        app.setApkPackageName(info.packageName);
        app.setVersionName(info.versionName);
        app.setVersionCode(info.versionCode);
        app.setLastUpdateTime(info.lastUpdateTime);
        app.setApplicationInfo(info.applicationInfo);
        if (info.applicationInfo != null) {
            app.setApkName(info.applicationInfo.loadLabel(pm).toString());
            app.setIcon(info.applicationInfo.loadIcon(pm));
            if (info.applicationInfo.sourceDir != null) {
                app.setApkSize(new File(info.applicationInfo.sourceDir).length());
            }
        } else {
            app.setApkName(info.packageName);
        }
        return app;
    }

    // ---- recent files (timeline) ----

    public void addRecentImages(List<FileInfo> list, long since) {
        addRecentImages(list, since, null);
    }

    public void addRecentImages(List<FileInfo> list, long since, ObjectCallback fileName) {
        addRecentMedia(list, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, since, 3, fileName);
    }

    public void addRecentVideos(List<FileInfo> list, long since) {
        addRecentVideos(list, since, null);
    }

    public void addRecentVideos(List<FileInfo> list, long since, ObjectCallback fileName) {
        addRecentMedia(list, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, since, 4, fileName);
    }

    public void addRecentMusic(List<FileInfo> list, long since) {
        addRecentMusic(list, since, null);
    }

    public void addRecentMusic(List<FileInfo> list, long since, ObjectCallback fileName) {
        addRecentMedia(list, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.IS_MUSIC + " != 0", since, 5, fileName);
    }

    public void addRecentFiles(List<FileInfo> list, long since, int category) {
        addRecentFiles(list, since, category, null);
    }

    public void addRecentFiles(List<FileInfo> list, long since, int category, ObjectCallback fileName) {
        // Unlike the media methods, this compares the cutoff in milliseconds against the file's
        // own time, and only strictly later times pass.
        for (String path : categoryPaths(category, null, null)) {
            long time = new File(path).lastModified();
            if (time > since) {
                list.add(fileInfo(path, time, category));
                if (fileName != null) {
                    fileName.onObject(FileUtils2.getFileName(path));
                }
            }
        }
    }

    private void addRecentMedia(List<FileInfo> list, Uri uri, String selection, long since, int type, ObjectCallback fileName) {
        String where = MediaStore.MediaColumns.DATE_MODIFIED + " > ?" + (selection == null ? "" : " AND " + selection);
        // The index stores seconds, so since is divided by 1000 and truncated. For example, since
        // = 5,999 ms becomes 5: a row at 5 s is excluded and a row at 6 s is kept.
        Cursor cursor = query(uri, where, new String[]{String.valueOf(since / 1000)});
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!exists(path)) {
                    continue;
                }
                // The row's time is the file's own lastModified in milliseconds, not the indexed
                // seconds.
                list.add(fileInfo(path, new File(path).lastModified(), type));
                if (fileName != null) {
                    fileName.onObject(FileUtils2.getFileName(path));
                }
            }
        } finally {
            cursor.close();
        }
    }

    /** A timeline row: tag 1 marks a file row (headers are tag 0), grouped by its age label. */
    private static FileInfo fileInfo(String path, long time, int type) {
        // programName holds the parent folder's name, or is empty for a path without a parent.
        // timeDescribe is the relative age text for the same time.
        File file = new File(path);
        FileInfo info = new FileInfo();
        info.setFileName(file.getName());
        info.setFilePath(path);
        info.setProgramName(file.getParentFile() == null ? "" : file.getParentFile().getName());
        info.setTime(time);
        info.setTimeDescribe(DateUtils.formatTimeAgo(time));
        info.setTag(1);
        info.setFileType(type);
        return info;
    }

    // ---- saved record lists ----

    public void saveFileInfos(List<FileInfoBean> beans, String key) {
        // Replaces the whole file for key with the JSON of beans.
        File file = recordFile(key);
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                gson.toJson(beans, writer);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // On any write failure the file is removed, so queryFiles reads the key as empty
            // instead of meeting half-written JSON.
            file.delete();
        }
    }

    /** The list last saved under key; empty when there is none. */
    public List<FileInfoBean> queryFiles(String key) {
        File file = recordFile(key);
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                List<FileInfoBean> beans = gson.fromJson(reader, new TypeToken<List<FileInfoBean>>() {
                }.getType());
                // Gson returns null for an empty file, and that case also becomes an empty list.
                return beans == null ? new ArrayList<FileInfoBean>() : beans;
            } finally {
                reader.close();
            }
        } catch (IOException | RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private File recordFile(String key) {
        File dir = new File(context.getFilesDir(), "records");
        // The folder is made on demand, so the first save works on a fresh install.
        dir.mkdirs();
        // Characters other than letters, digits, _, . and - become _, e.g. "Time Line/1" becomes
        // Time_Line_1.json. Keys that differ only in such characters share one file.
        return new File(dir, key.replaceAll("[^A-Za-z0-9_.-]", "_") + ".json");
    }

    // ---- helpers ----

    /** Paths of existing files of one category, newest first. */
    private List<String> categoryPaths(int category, ObjectCallback fileName, ResultCallback progress) {
        // Scans every row of the files table and keeps those whose FileUtils2.getFileType equals
        // category. The cost therefore grows with the whole index, not with the size of the
        // category.
        List<String> paths = new ArrayList<>();
        Cursor cursor = query(MediaStore.Files.getContentUri("external"), null, null);
        if (cursor == null) {
            return paths;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Folder rows and deleted files fail isFile and are dropped.
                if (FileUtils2.getFileType(path) == category && new File(path).isFile()) {
                    paths.add(path);
                    report(fileName, progress, path);
                }
            }
        } finally {
            cursor.close();
        }
        return paths;
    }

    /** Rows of DATA, SIZE, DATE_MODIFIED, newest first; null when the store cannot be read. */
    private Cursor query(Uri uri, String selection, String[] args) {
        // Callers depend on this projection order: index 0 is the path, 1 the size in bytes, 2 the
        // modification time in seconds. A SecurityException, e.g. when storage permission is
        // missing, is a RuntimeException and yields null; a resolver that returns no cursor also
        // yields null.
        try {
            return context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED},
                    selection, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The name callback runs first, then the path callback; either may be null.
     */
    private static void report(ObjectCallback fileName, ResultCallback progress, String path) {
        if (fileName != null) {
            fileName.onObject(FileUtils2.getFileName(path));
        }
        if (progress != null) {
            progress.onResult(path);
        }
    }

    private static boolean exists(String path) {
        // A null path or a folder counts as missing.
        return path != null && new File(path).isFile();
    }

    /** Timeline type of a path: 3 image, 4 video, 5 music, else the category code (-1 other). */
    private static int timelineType(String path) {
        // The checks run in this order and the first match wins, so a path that more than one
        // helper accepts is typed by the earliest check.
        if (FileUtils2.isImage(path)) {
            return 3;
        }
        if (VideoFileUtils.isVideoFile(path)) {
            return 4;
        }
        if (VideoFileUtils.isAudioFile(path)) {
            return 5;
        }
        return FileUtils2.getFileType(path);
    }
}

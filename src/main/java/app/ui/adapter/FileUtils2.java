/*
 * Works on files by path for the rest of the app. Type checks rest on extension lists handed to
 * VideoFileUtils.hasExtension, and getFileType's codes drive isApkFile and getFileIcon. Copy, move
 * and delete recurse through folders, with moveFile falling back on copyFile and deleteFile, while
 * the Context overloads of deleteFile also drop each removed path from the media store through
 * deleteRows. Sharing and opening build content URIs with uriFor and launch them through start.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import manager.lhy.com.filemanager.R;

/**
 * File operations on storage: copy, move, delete (with the media store kept in step), share and
 * open through the app's FileProvider, and classification by extension.
 */
public class FileUtils2 {

    private static final String TAG = "FileUtils2";
    /** Same authority as ImageOrVideoActivity uses for installing APKs; declared in the manifest. */
    private static final String AUTHORITY = "com.androapplite.file.manager.hello.fileProvider";

    /**
     * getFileType tests DOCUMENT, then APK, then ARCHIVE; the lists share no extension, so a path
     * gets at most one code.
     */
    private static final String[] DOCUMENT = {"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps", "rtf", "csv"};
    private static final String[] ARCHIVE = {"zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "jar"};
    private static final String[] APK = {"apk"};

    /**
     * Only MEDIA_MOUNTED counts; read-only media gives false.
     */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Last segment of a path: "/a/b/c.jpg" gives "c.jpg". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String trimmed = path;
        // Trailing slashes are dropped while keeping at least one character, so "/a/b/" gives "b";
        // a path with no slash comes back whole, since lastIndexOf gives -1.
        while (trimmed.length() > 1 && trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    /** 0 document, 1 APK, 2 archive, -1 anything else. */
    public static int getFileType(String path) {
        if (VideoFileUtils.hasExtension(path, DOCUMENT)) {
            return 0;
        }
        if (VideoFileUtils.hasExtension(path, APK)) {
            return 1;
        }
        if (VideoFileUtils.hasExtension(path, ARCHIVE)) {
            return 2;
        }
        return -1;
    }

    public static boolean isApkFile(String path) {
        return getFileType(path) == 1;
    }

    public static boolean isImage(String path) {
        return VideoFileUtils.hasExtension(path, new String[]{"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"});
    }

    public static String getMimeType(String path) {
        // Encoding the name first keeps spaces and other URL-special characters from hiding the
        // extension; Locale.US lowercasing turns "PDF" into "pdf" under any device locale.
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(getFileName(path)));
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        return type == null ? "application/octet-stream" : type;
    }

    public static int getFileIcon(String path) {
        // Order matters: audio first, then txt before getFileType, because txt is also in DOCUMENT
        // and would otherwise get the general document icon.
        if (VideoFileUtils.isAudioFile(path)) {
            return R.drawable.music;
        }
        if (VideoFileUtils.hasExtension(path, new String[]{"txt"})) {
            return R.mipmap.icon_txt;
        }
        switch (getFileType(path)) {
            case 0:
                return R.drawable.doc;
            case 1:
                return R.mipmap.apk;
            case 2:
                return R.mipmap.icon_zip;
            default:
                return R.mipmap.icon_file;
        }
    }

    /** Storage path without the external storage root, for progress labels. */
    public static String getDisplayPath(String path) {
        // With a root of /storage/emulated/0, the path /storage/emulated/0/DCIM/a.jpg shows as
        // /DCIM/a.jpg; null and paths outside the root come back unchanged.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (path != null && path.startsWith(root)) {
            return path.substring(root.length());
        }
        return path;
    }

    public static boolean isDeletable(String path) {
        File file = new File(path);
        return file.exists() && file.canWrite();
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // True when the folder already exists or mkdirs creates it; a plain file at the path makes
        // both tests fail.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Size in bytes of a file, or of everything under a folder. */
    public static long getFileSize(File file) {
        // A missing file reads as length 0; an unreadable folder gives null from listFiles and
        // adds nothing.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** Number of files the full scan visits: every file under external storage. */
    public static int getThumbnailCount(Context context) {
        return countFiles(Environment.getExternalStorageDirectory());
    }

    /**
     * Counts only non-folders, recursing into each folder; a folder that listFiles cannot read
     * counts as 0.
     */
    private static int countFiles(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        int count = 0;
        for (File child : children) {
            count += child.isDirectory() ? countFiles(child) : 1;
        }
        return count;
    }

    public static String getFileInfo(File file) {
        return file.getAbsolutePath() + " exists=" + file.exists() + " size=" + file.length()
                + " canWrite=" + file.canWrite() + " modified=" + file.lastModified();
    }

    /**
     * Copies a file, or a folder with everything in it, creating missing parent folders. Copying a
     * file onto itself does nothing.
     */
    public static void copyFile(File src, File dst) throws IOException {
        // Canonical paths resolve .. and symbolic links, so one file reached by two paths is
        // caught; otherwise opening the output stream would truncate the source before it is read.
        if (src.getCanonicalPath().equals(dst.getCanonicalPath())) {
            return;
        }
        if (src.isDirectory()) {
            // Stops a folder being copied into its own subtree, which would keep finding its new
            // copies; the separator keeps /a/bc from counting as inside /a/b.
            if (dst.getCanonicalPath().startsWith(src.getCanonicalPath() + File.separator)) {
                throw new IOException("cannot copy " + src + " into " + dst);
            }
            if (!dst.isDirectory() && !dst.mkdirs()) {
                throw new IOException("cannot create " + dst);
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyFile(child, new File(dst, child.getName()));
                }
            }
            return;
        }
        // An existing file at dst is overwritten, since FileOutputStream truncates it.
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Nested finally blocks close the output even when a write fails, and the input even when
        // opening the output fails; a failed copy can leave a partial dst.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[64 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // Set after the streams close so the copy carries the source's time; the boolean result is
        // not checked.
        dst.setLastModified(src.lastModified());
    }

    /** Renames the file, or copies and deletes it when a rename is not possible. */
    public static void moveFile(File src, File dst) throws IOException {
        if (!src.exists()) {
            throw new IOException("missing " + src);
        }
        File parent = dst.getParentFile();
        // The mkdirs result is not checked here; if the folder is still missing, copyFile throws.
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        // renameTo fails across mount points, among other cases, and that is when the copy path
        // runs.
        if (src.renameTo(dst)) {
            return;
        }
        // A copy failure throws before src is touched, so the source is deleted only after a full
        // copy.
        copyFile(src, dst);
        if (!deleteFile(src)) {
            throw new IOException("cannot delete " + src);
        }
    }

    /** Deletes a file or a whole folder; true when nothing is left. */
    public static boolean deleteFile(File file) {
        // File.delete fails on a non-empty folder, so children go first; their results are
        // ignored.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // A path that is already gone counts as success: delete returns false, but the exists
        // check then gives true.
        return file.delete() || !file.exists();
    }

    public static boolean deleteFile(Context context, File file) {
        // Recurses through this overload so every child path, not only the top one, is removed
        // from the media store.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(context, child);
                }
            }
        }
        boolean deleted = deleteFile(file);
        // Media rows are dropped only after the file is gone, matched on its absolute path.
        if (deleted) {
            removeFromMediaStore(context, file.getAbsolutePath());
        }
        return deleted;
    }

    public static boolean deleteFile(Context context, String path) {
        return deleteFile(context, new File(path));
    }

    public static void removeMediaEntry(Context context, String path) {
        deleteRows(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void removeVideoEntry(Context context, String path) {
        deleteRows(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    /**
     * The Files table spans all media types, while the two methods above touch only the images or
     * video table.
     */
    public static void removeFromMediaStore(Context context, String path) {
        deleteRows(context, MediaStore.Files.getContentUri("external"), path);
    }

    private static void deleteRows(Context context, Uri uri, String path) {
        try {
            // Matches the DATA column exactly against the path; the deleted row count is ignored.
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
        } catch (RuntimeException e) {
            Log.w(TAG, "media store delete failed for " + path, e);
        }
    }

    public static void shareFiles(Context context, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // Null paths are skipped; when none remain nothing is sent.
            if (path != null) {
                uris.add(uriFor(context, new File(path)));
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            intent.setType(getMimeType(paths.get(0)));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("*/*");
        }
        // Lets the receiving app read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, null));
    }

    public static void openFile(Context context, String path) {
        String type = getMimeType(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriFor(context, new File(path)), "application/octet-stream".equals(type) ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + path);
        }
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Uri uriFor(Context context, File file) {
        try {
            // Throws IllegalArgumentException when the file lies outside the paths the provider
            // serves; the plain file URI is then used.
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}

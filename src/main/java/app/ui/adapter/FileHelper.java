/*
 * moveFile does the hiding. It relocates the file, encodes it through FileDecryptor, and removes
 * its media-store rows while the file is briefly renamed aside. The other methods are small file
 * and name utilities, and bitmapToString turns a thumbnail into text for storage.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import app.common.FileDecryptor;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.Video;

/**
 * File steps of the privacy vault: hiding a picked file, naming, and the video thumbnail kept in
 * the vault's database row.
 */
public class FileHelper {

    public static boolean renameFile(String oldPath, String newPath) {
        File from = new File(oldPath);
        File to = new File(newPath);
        // Returns false when the source is missing, the target already exists, or File.renameTo
        // fails, e.g. across storage volumes.
        return from.exists() && !to.exists() && from.renameTo(to);
    }

    public static String getFileName(String path) {
        return FileUtils2.getFileName(path);
    }

    public static String getVideoFolder(Video video) {
        // Null when the path has no parent.
        return new File(video.getPath()).getParent();
    }

    /** JPEG bytes of the bitmap as Base64 text; null without a bitmap. */
    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality is 80. Base64.DEFAULT wraps lines, so the text contains line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Hides a file for the vault: moves it to newPath (which may be its own path), encodes it in
     * place with FileDecryptor and drops it from the media store index, so the gallery no longer
     * shows it. FileDecryptor.decrypt reverses this.
     */
    public static boolean moveFile(String oldPath, String newPath) {
        File from = new File(oldPath);
        File to = new File(newPath);
        try {
            // With the same absolute path, the file is encoded where it is, with no move.
            if (!from.getAbsolutePath().equals(to.getAbsolutePath())) {
                FileUtils2.moveFile(from, to);
            }
        } catch (IOException e) {
            return false;
        }
        // A failed encode does not undo the move; only the returned result reports it.
        boolean encoded = FileDecryptor.encrypt(newPath);
        Context context = FileManagerApplication.getInstance();
        if (context != null) {
            // "deletedata=false" drops only the index rows; the file is also moved aside meanwhile,
            // as a media store that ignores it (Android 10 and up) deletes the row's file too.
            Uri files = MediaStore.Files.getContentUri("external").buildUpon()
                    .appendQueryParameter("deletedata", "false").build();
            // Example: /x/photo.jpg is parked as /x/.photo.jpg.hiding during the delete.
            File aside = new File(to.getParent(), "." + to.getName() + ".hiding");
            boolean movedAside = to.renameTo(aside);
            try {
                // Both paths are removed, because the index may still list the file under either
                // one.
                context.getContentResolver().delete(files, MediaStore.MediaColumns.DATA + " IN (?, ?)",
                        new String[]{oldPath, newPath});
            } catch (RuntimeException ignored) {
            } finally {
                if (movedAside) {
                    // Sits in finally, so the file is renamed back even when the delete threw.
                    aside.renameTo(to);
                }
            }
        }
        return encoded;
    }
}

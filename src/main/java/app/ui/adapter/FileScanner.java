/*
 * Walks external storage depth-first on a new thread and reports each regular file, with its
 * parent directory, to a ScanCallback, so every callback runs on that thread. onScanStart fires
 * before the walk and onScanEnd after it. onScanEnd still fires when the thread is interrupted,
 * which stops the walk at the next entry.
 */
package app.ui.adapter;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileScanner {

    public static Thread startScan(final ScanCallback callback) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File externalDir = Environment.getExternalStorageDirectory();
                callback.onScanStart();
                try {
                    scanRecursive(externalDir, callback);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                callback.onScanEnd();
            }
        });
        thread.start();
        return thread;
    }

    private static void scanRecursive(File dir, final ScanCallback callback) throws InterruptedException {
        if (!dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        // listFiles gives null when a directory cannot be read; that directory is then skipped
        // without any report.
        if (files == null) {
            return;
        }

        for (File file : files) {
            // Thread.interrupted clears the flag, and the thrown exception unwinds every recursion
            // level back to run().
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            if (file.isDirectory()) {
                scanRecursive(file, callback);
            } else {
                callback.onFileFound(dir, file);
            }
        }
    }

    /** The children of dir; empty when it cannot be read. */
    public static List<File> listFiles(String dir) {
        File[] files = new File(dir).listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    public interface ScanCallback {
        void onScanStart();

        void onFileFound(File parentDir, File file);

        void onScanEnd();
    }
}

/*
 * encrypt and decrypt each open one read-write RandomAccessFile. isEncoded compares the last
 * MAGIC.length bytes with MAGIC, and xorHead rewrites the leading bytes starting from offset 0.
 * XOR with the same KEY is its own inverse (x ^ KEY ^ KEY == x), so one helper both scrambles and
 * restores. decrypt closes the file before moving it to originalPath, and only then asks the media
 * scanner about that path.
 */
package app.common;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import app.ui.adapter.FileUtils2;
import manager.lhy.com.filemanager.app.FileManagerApplication;

/**
 * The vault's encoding of a hidden file, done in place: the first HEAD_SIZE bytes (or the whole
 * file, if shorter) are XOR-ed with KEY and the 8-byte MAGIC is appended. The scrambled header
 * makes the file unreadable to viewers and the gallery; decrypt undoes both steps exactly. The
 * trailer marks an encoded file, so encoding twice or decoding a plain file changes nothing.
 */
public class FileDecryptor {

    /**
     * Only this many leading bytes are ever rewritten, so the work is the same for a 4 KB file and
     * a very large one.
     */
    private static final int HEAD_SIZE = 4096;
    private static final int KEY = 0xA5;
    private static final byte[] MAGIC = {'F', 'M', 'V', 'A', 'U', 'L', 'T', '1'};

    /** Encodes the file at path in place; true when it is encoded afterwards. */
    public static boolean encrypt(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                // A file that already ends in MAGIC reports success without any write, so a second
                // call never adds a second trailer.
                if (isEncoded(raf)) {
                    return true;
                }
                long length = raf.length();
                // Example: a 10,000-byte file has 4,096 bytes XOR-ed and a 100-byte file has all
                // 100. An empty file has none, but it still gets the trailer and becomes 8 bytes
                // long.
                xorHead(raf, (int) Math.min(HEAD_SIZE, length));
                // xorHead leaves the file pointer at count, not at the end, so without this seek
                // MAGIC would overwrite data.
                raf.seek(length);
                raf.write(MAGIC);
            } finally {
                raf.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Restores the encoded file at encryptedPath and puts it back at originalPath (the two may be
     * the same), then has the media store index it again. False when there is nothing to restore.
     */
    public static boolean decrypt(String encryptedPath, String originalPath) {
        File file = new File(encryptedPath);
        if (!file.isFile()) {
            return false;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                if (isEncoded(raf)) {
                    // This is the size without the trailer. A 10,008-byte encoded file gives
                    // 10,000, so the same 4,096 bytes are XOR-ed back and setLength cuts off the 8
                    // trailer bytes.
                    long length = raf.length() - MAGIC.length;
                    xorHead(raf, (int) Math.min(HEAD_SIZE, length));
                    raf.setLength(length);
                }
            } finally {
                raf.close();
            }
            File original = new File(originalPath);
            // When the file is restored in place, the move is skipped. Absolute paths are compared
            // so that two spellings of one file count as the same.
            if (!original.getAbsolutePath().equals(file.getAbsolutePath())) {
                FileUtils2.moveFile(file, original);
            }
        } catch (IOException e) {
            return false;
        }
        Context context = FileManagerApplication.getInstance();
        if (context != null) {
            // The scan uses the path where the file now lives, so the restored file can be indexed
            // again. It runs only when the application instance is available.
            MediaScannerConnection.scanFile(context, new String[]{originalPath}, null, null);
        }
        return true;
    }

    private static boolean isEncoded(RandomAccessFile raf) throws IOException {
        if (raf.length() < MAGIC.length) {
            return false;
        }
        byte[] tail = new byte[MAGIC.length];
        raf.seek(raf.length() - MAGIC.length);
        raf.readFully(tail);
        return Arrays.equals(tail, MAGIC);
    }

    private static void xorHead(RandomAccessFile raf, int count) throws IOException {
        byte[] head = new byte[count];
        raf.seek(0);
        raf.readFully(head);
        for (int i = 0; i < count; i++) {
            head[i] = (byte) (head[i] ^ KEY);
        }
        raf.seek(0);
        raf.write(head);
    }
}

/*
 * Robolectric tests for file rules. Hiding a file scrambles it and restoring it brings it back
 * unchanged, MD5 gives a hex digest, and file kinds come from the extension.
 */
package app.common;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import app.ui.adapter.FileHelper;
import app.ui.adapter.FileUtils2;
import app.ui.adapter.Md5Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VaultAndFileRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hiddenFileIsUnreadableUntilRestoredByteForByte() throws Exception {
        byte[] original = new byte[10000];
        // The fixed seed gives every run the same 10000 bytes.
        new Random(7).nextBytes(original);
        File photo = tmp.newFile("photo.jpg");
        Files.write(photo.toPath(), original);
        File hidden = new File(tmp.getRoot(), "vault/photo.jpg");
        hidden.getParentFile().mkdirs();

        // moveFile must remove the source and leave a copy whose first 16 bytes differ from the
        // original's, so the hidden file cannot be read as it is.
        assertTrue(FileHelper.moveFile(photo.getPath(), hidden.getPath()));
        assertFalse(photo.exists());
        byte[] scrambled = Files.readAllBytes(hidden.toPath());
        assertFalse(Arrays.equals(Arrays.copyOf(scrambled, 16), Arrays.copyOf(original, 16)));

        // Decrypting back to the old path must restore every byte and delete the hidden copy.
        assertTrue(FileDecryptor.decrypt(hidden.getPath(), photo.getPath()));
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        assertFalse(hidden.exists());
    }

    @Test
    public void md5IsTheHexDigestOfTheFileBytes() throws Exception {
        File file = tmp.newFile("a.txt");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.getFileMd5(file));
        // A missing file yields an empty string rather than an exception.
        assertEquals("", Md5Utils.getFileMd5(new File(tmp.getRoot(), "missing")));
    }

    @Test
    public void fileTypesFollowTheExtension() {
        // Extension matching ignores case ("PDF", "JPG"). The kinds are 0 for PDF, 1 for APK, 2
        // for ZIP and -1 for anything else tested here.
        assertEquals(0, FileUtils2.getFileType("/sdcard/Report.PDF"));
        assertEquals(1, FileUtils2.getFileType("/sdcard/app.apk"));
        assertEquals(2, FileUtils2.getFileType("/sdcard/backup.zip"));
        assertEquals(-1, FileUtils2.getFileType("/sdcard/song.mp3"));
        assertTrue(FileUtils2.isImage("/sdcard/x.JPG"));
    }
}

package app.ui.adapter;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileScannerTest {

    @Test
    public void walksExternalStorageAndReportsEachFileWithItsFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File docs = new File(root, "Docs/sub");
        assertTrue(docs.mkdirs() || docs.isDirectory());
        new FileOutputStream(new File(root, "a.txt")).close();
        new FileOutputStream(new File(docs, "b.pdf")).close();

        final List<String> found = new ArrayList<>();
        final boolean[] ended = new boolean[1];
        Thread thread = FileScanner.startScan(new FileScanner.ScanCallback() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onFileFound(File parentDir, File file) {
                synchronized (found) {
                    found.add(parentDir.getName() + "/" + file.getName());
                }
            }

            @Override
            public void onScanEnd() {
                ended[0] = true;
            }
        });
        thread.join(10000);

        assertTrue(ended[0]);
        assertTrue(found.contains(root.getName() + "/a.txt"));
        assertTrue(found.contains("sub/b.pdf"));
        assertEquals(2, found.size());
    }
}

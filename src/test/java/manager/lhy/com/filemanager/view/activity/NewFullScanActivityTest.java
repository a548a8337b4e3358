/*
 * Robolectric tests of the full virus scan against a local lookup server. scanUntilRiskShows
 * writes three files to shadow storage, starts a VirusServer whose list file names the MD5 of "bad
 * bytes", and stores its URL under the key VirusScanner reads. It then opens the scan and polls
 * until the remove-all button appears with one risk row. The tests remove the threat in bulk or
 * through MD5ResultActivity and expect the scan to hand over to FullScanFinishActivity; the last
 * test runs with no server set. Every wait both idles the looper and sleeps real time.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.time.Duration;

import app.ui.adapter.SharedPrefs;
import app.ui.adapter.VirusScanner;
import manager.lhy.com.filemanager.R;
import standin.VirusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewFullScanActivityTest {

    private VirusServer server;

    /**
     * Stops the server after each test, if one was started, so that it does not outlive the test.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            // Masking with 0xff turns a negative byte into 0 to 255 so it formats as two lowercase
            // hex digits, e.g. -1 gives "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Returns the condition's final value, so a 30 s timeout surfaces as a false that the
        // caller asserts on.
        return done.call();
    }

    /** Writes a listed bad zip, a clean txt and an unscanned pdf with the bad bytes, then scans until the risk list shows. */
    private NewFullScanActivity scanUntilRiskShows(File bad) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        write(bad, "bad bytes");
        write(new File(root, "Documents/notes.txt"), "good bytes");
        write(new File(root, "Documents/report.pdf"), "bad bytes");
        // The list line pairs the MD5 of "bad bytes" with the name Trojan.Test, which is the
        // verdict later shown on the detail screen.
        server = VirusServer.start(0, write(new File(app.getCacheDir(), "bad.txt"), md5("bad bytes") + " Trojan.Test\n"));
        SharedPrefs.putString(app, VirusScanner.SERVER_URL_KEY, server.url());

        NewFullScanActivity activity = Robolectric.buildActivity(NewFullScanActivity.class,
                new Intent(app, NewFullScanActivity.class)).setup().get();
        final View removeAll = activity.findViewById(R.id.btn_remove_all);
        // The wait ends when remove-all turns visible; a timeout fails this assertion.
        assertTrue(waitFor(() -> removeAll.getVisibility() == View.VISIBLE));
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.tv_scanned_item);
        // Only the zip is flagged, even though the pdf holds the same bytes.
        assertEquals(1, rows.getAdapter().getItemCount());
        // Measuring and laying out the list in a 1000 by 1000 box gives the adapter's row a child
        // view to read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(bad.getAbsolutePath(), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_risk_name)).getText().toString());
        return activity;
    }

    /**
     * Polls for up to 30 s for a started activity and returns null on timeout, which makes the
     * caller's getComponent throw.
     */
    private static Intent nextStarted(android.app.Activity activity) throws Exception {
        Intent next = null;
        long end = System.currentTimeMillis() + 30000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void findsTheListedFileAndRemoveAllDeletesIt() throws Exception {
        final File bad = new File(Environment.getExternalStorageDirectory(), "Download/evil.zip");
        NewFullScanActivity activity = scanUntilRiskShows(bad);

        activity.findViewById(R.id.btn_remove_all).performClick();
        assertTrue(waitFor(() -> !bad.exists()));
        // Remove all deletes the flagged zip, while the unflagged pdf with the same bytes stays.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Documents/report.pdf").exists());
        assertEquals(FullScanFinishActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // After handing over to the finish page, the scan activity finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void threatDetailShowsTheEngineVerdictAndItsDeleteClearsTheList() throws Exception {
        File bad = new File(Environment.getExternalStorageDirectory(), "Download/evil.zip");
        NewFullScanActivity activity = scanUntilRiskShows(bad);
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.tv_scanned_item);
        rows.getChildAt(0).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(MD5ResultActivity.class.getName(), detail.getComponent().getClassName());

        MD5ResultActivity result = Robolectric.buildActivity(MD5ResultActivity.class, detail).setup().get();
        ListView engines = (ListView) result.findViewById(R.id.lv);
        assertEquals(View.VISIBLE, engines.getVisibility());
        // getView builds the first engine row directly, so no layout pass is needed.
        View row = engines.getAdapter().getView(0, null, engines);
        // The engine column reads LocalList, and the result is the name taken from the list file.
        assertEquals("LocalList", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Trojan.Test", ((TextView) row.findViewById(R.id.tv_result)).getText().toString());

        result.findViewById(R.id.btn_uninstall).performClick();
        // The detail screen's delete removes the file at once and reports RESULT_OK.
        assertFalse(bad.exists());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(result).getResultCode());
        // Results are not routed between separately built activities, so the detail's result is
        // fed back by hand, after which the scan moves on to the finish page.
        shadowOf(activity).receiveResult(detail, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        assertEquals(FullScanFinishActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void scanEndsAtTheFinishPageWhenTheServerCannotBeReached() throws Exception {
        // no server setting: every lookup fails, and the failures still count as answers
        Application app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix makes the file's contents, and so its hash, differ on each run.
        write(new File(Environment.getExternalStorageDirectory(), "Documents/todo.txt"), "unanswered " + System.nanoTime());
        NewFullScanActivity activity = Robolectric.buildActivity(NewFullScanActivity.class,
                new Intent(app, NewFullScanActivity.class)).setup().get();
        assertEquals(FullScanFinishActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}

/*
 * Runs an end-to-end upload of two local documents into an empty cloud drive that is served from a
 * temporary folder. The drive's URL is passed in through a system property. A shadowed token call
 * and a registered account supply credentials. Robolectric does not launch started activities, so
 * the test builds each one by hand from the intent the previous screen started: cloud list, then
 * picker, then upload progress, then result. Finally it checks that the cloud screen built first
 * refreshes to show the new folder.
 */
package manager.lhy.com.filemanager.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.ui.adapter.SharedPrefs;
import manager.lhy.com.filemanager.R;
import standin.DriveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow replaces GoogleAuthUtil's static methods. Listing the class under
 * instrumentedPackages makes Robolectric instrument it so the shadow takes effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploaddingActivityTest.PlayServicesTokens.class,
        instrumentedPackages = "com.google.android.gms.auth.GoogleAuthUtil")
public class UploaddingActivityTest {

    /** Play Services' token service, as the host would answer for a signed-in account. */
    @Implements(GoogleAuthUtil.class)
    public static class PlayServicesTokens {
        /**
         * Returns "token-" followed by the account name, without contacting Play Services.
         */
        @Implementation
        protected static String getToken(Context context, String accountName, String scope) {
            return "token-" + accountName;
        }
    }

    /**
     * The folder is created fresh for each test and deleted after it; it holds the drive's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DriveServer server;

    /**
     * Clears the URL property so a later test cannot reach a stopped server. The null check covers
     * a test that failed before the server started.
     */
    @After
    public void stopDrive() {
        System.clearProperty("filemanager.drive.url");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Creates missing parent folders and writes `bytes` zero bytes, so a call with 1000 gives a
     * file of length 1000.
     */
    static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    /**
     * Polls for up to 30 s, running 50 ms of looper time and sleeping 10 ms each round. The final
     * idle and assert turn a timeout into a test failure.
     */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(done.call());
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void uploadsTwoDocumentsIntoTheDocFolderOfAnEmptyDrive() throws Exception {
        File drive = tmp.newFolder("drive");
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Writes 1000 and 3000 bytes; these sizes are compared against the uploaded copies at the
        // end.
        for (File file : new File[]{write(new File(docs, "one.txt"), 1000), write(new File(docs, "two.pdf"), 3000)}) {
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("_size", file.length());
            row.put("date_modified", file.lastModified() / 1000);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        }
        server = DriveServer.start(0, drive);
        // The property is set before any activity is built, so every screen sees the server's URL.
        System.setProperty("filemanager.drive.url", server.url());
        Context app = RuntimeEnvironment.getApplication();
        // The account in the shadow AccountManager and the stored account_name together let the
        // shadowed getToken answer for the same name.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
        SharedPrefs.putString(app, "account_name", "ann@example.com");

        CloudDriveFileActivity cloud = Robolectric.buildActivity(CloudDriveFileActivity.class,
                new Intent(app, CloudDriveFileActivity.class)).setup().get();
        // The "no file" view becoming visible shows the empty drive listing has loaded.
        waitUntil(() -> cloud.findViewById(R.id.nofile).getVisibility() == View.VISIBLE);

        cloud.findViewById(R.id.flb_doc).performClick();
        Intent pick = shadowOf(cloud).getNextStartedActivity();
        SelectUploadFileActivity select = Robolectric.buildActivity(SelectUploadFileActivity.class, pick).setup().get();
        RecyclerView picks = select.findViewById(R.id.recycleview);
        waitUntil(() -> picks.getAdapter() != null && picks.getAdapter().getItemCount() == 2);
        select.findViewById(R.id.select_all).performClick();
        select.findViewById(R.id.upload).performClick();

        Intent upload = shadowOf(select).getNextStartedActivity();
        UploaddingActivity uploading = Robolectric.buildActivity(UploaddingActivity.class, upload).setup().get();
        // The upload screen finishes itself when the upload ends; only then are the progress text
        // and the drive contents checked.
        waitUntil(uploading::isFinishing);
        assertEquals("100%", text(uploading.findViewById(R.id.progress_tv)));
        assertEquals(1000, new File(drive, "Doc/one.txt").length());
        assertEquals(3000, new File(drive, "Doc/two.pdf").length());

        Intent result = shadowOf(uploading).getNextStartedActivity();
        UploadResultActivity done = Robolectric.buildActivity(UploadResultActivity.class, result).setup().get();
        // The counts are checked by their first character: 2 succeeded and 0 failed.
        assertTrue(text(done.findViewById(R.id.sucess_tv)).startsWith("2"));
        assertTrue(text(done.findViewById(R.id.failde_tv)).startsWith("0"));

        // the "UploadComplete" event reloads the Drive root, which now holds the new Doc folder
        RecyclerView list = cloud.findViewById(R.id.recycleview);
        // This uses the cloud activity built at the start, which is still alive. Its list must now
        // show exactly one entry, named Doc.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1
                && text(list.getChildAt(0).findViewById(R.id.tv)).equals("Doc"));
    }
}

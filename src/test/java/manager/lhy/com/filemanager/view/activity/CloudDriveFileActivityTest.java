/*
 * Runs the Drive file browser against a DriveServer serving a temporary folder. The server's URL
 * reaches the activity through the filemanager.drive.url system property, and the account comes
 * from AccountManager plus the "account_name" pref, with tokens from a shadowed GoogleAuthUtil.
 * The test lists, sorts, switches layout, searches, opens a folder, and then copies, deletes,
 * renames and shares. After each step it waits on the list and checks the files on disk. Every
 * wait polls the main looper because Drive calls finish in the background.
 */
package manager.lhy.com.filemanager.view.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.ui.adapter.SharedPrefs;
import manager.lhy.com.filemanager.R;
import standin.DriveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * instrumentedPackages lets Robolectric replace GoogleAuthUtil's static getToken with the shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloudDriveFileActivityTest.PlayServicesTokens.class,
        instrumentedPackages = "com.google.android.gms.auth.GoogleAuthUtil")
public class CloudDriveFileActivityTest {

    /** Play Services' token service, as the host would answer for a signed-in account. */
    @Implements(GoogleAuthUtil.class)
    public static class PlayServicesTokens {
        /**
         * Each account gets a fixed token built from its name, so no Play Services call is made.
         */
        @Implementation
        protected static String getToken(Context context, String accountName, String scope) {
            return "token-" + accountName;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DriveServer server;

    /**
     * The property and server are per test; clearing them keeps later tests from reaching a
     * stopped server.
     */
    @After
    public void stopDrive() {
        System.clearProperty("filemanager.drive.url");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Creates missing parent folders, writes the given number of zero bytes and sets the modified
     * time, which the size and time sorts then read.
     */
    static File write(File file, int bytes, long modified) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        file.setLastModified(modified);
        return file;
    }

    /**
     * Advances the looper by 50 ms, then sleeps 10 ms, for up to 30 s, and asserts the condition
     * at the end, so a timeout fails here.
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
     * Every row must have a name view; a row without one would throw.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv)).getText().toString());
        }
        return names;
    }

    /**
     * The row is found by the position of its name; an absent name gives index -1, for which
     * getChildAt returns null.
     */
    static View row(RecyclerView list, String name) {
        return list.getChildAt(names(list).indexOf(name));
    }

    /**
     * A long click and then a click on the same row are what the test uses to leave exactly that
     * row selected before an action button is pressed.
     */
    static void select(RecyclerView list, String name) {
        row(list, name).performLongClick();
        row(list, name).performClick();
    }

    @Test
    public void listsOpensSearchesSortsAndCopiesDeletesRenamesShares() throws Exception {
        // Sizes are a.txt 10, big.txt 30 and p.jpg 5 bytes. Modified times put big.txt oldest, the
        // folders in the middle and a.txt newest.
        File drive = tmp.newFolder("drive");
        write(new File(drive, "Photos/p.jpg"), 5, 1200000000000L);
        write(new File(drive, "Target/t.txt"), 3, 1200000000000L);
        write(new File(drive, "a.txt"), 10, 1500000000000L);
        write(new File(drive, "big.txt"), 30, 1000000000000L);
        new File(drive, "Photos").setLastModified(1200000000000L);
        new File(drive, "Target").setLastModified(1200000000000L);
        // The server serves the drive folder; its URL goes to the activity through the system
        // property read in stopDrive's counterpart.
        server = DriveServer.start(0, drive);
        System.setProperty("filemanager.drive.url", server.url());
        Context app = RuntimeEnvironment.getApplication();
        // The account must exist in AccountManager and also be named in the pref for the activity
        // to use it.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
        SharedPrefs.putString(app, "account_name", "ann@example.com");

        CloudDriveFileActivity activity = Robolectric.buildActivity(CloudDriveFileActivity.class,
                new Intent(app, CloudDriveFileActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        waitUntil(() -> names(list).size() == 4);
        assertTrue(names(list).containsAll(Arrays.asList("Photos", "Target", "a.txt", "big.txt")));

        // sort by size, time, name through the popup
        activity.findViewById(R.id.item).performClick();
        // The popup's content view is kept and clicked three times, so the popup stays available
        // across the sorts.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.sort_size).performClick();
        // Size puts big.txt (30 bytes) first, and time puts a.txt (the newest) first.
        waitUntil(() -> names(list).get(0).equals("big.txt"));
        popup.findViewById(R.id.sort_time).performClick();
        waitUntil(() -> names(list).get(0).equals("a.txt"));
        popup.findViewById(R.id.sort_name).performClick();
        // The name order puts both files ahead of the folders, which a plain case-sensitive order
        // would not do, since "P" sorts before "a".
        waitUntil(() -> names(list).equals(Arrays.asList("a.txt", "big.txt", "Photos", "Target")));

        // list / grid
        activity.findViewById(R.id.change).performClick();
        // The change button toggles between a grid and a linear layout manager.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        activity.findViewById(R.id.change).performClick();
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);

        // search the whole Drive, then back to the folder
        activity.findViewById(R.id.search).performClick();
        ((EditText) activity.findViewById(R.id.search_et)).setText("big");
        // The search covers the whole Drive, not only the open folder, so only big.txt matches
        // "big".
        waitUntil(() -> names(list).equals(Collections.singletonList("big.txt")));
        // Two back presses are needed before the four-entry folder listing returns.
        activity.onBackPressed();
        activity.onBackPressed();
        waitUntil(() -> names(list).size() == 4);

        // open a folder and go back
        row(list, "Photos").performClick();
        // Opening Photos lists only its one file; back returns to the root listing.
        waitUntil(() -> names(list).equals(Collections.singletonList("p.jpg")));
        activity.onBackPressed();
        waitUntil(() -> names(list).size() == 4);

        // copy a.txt, open Target, paste
        select(list, "a.txt");
        // Copy shows the paste bar, and the copied entry is kept while another folder is opened.
        activity.findViewById(R.id.copy_layout).performClick();
        waitUntil(() -> activity.findViewById(R.id.past_layout).getVisibility() == View.VISIBLE);
        row(list, "Target").performClick();
        waitUntil(() -> names(list).equals(Collections.singletonList("t.txt")));
        ((RadioButton) activity.findViewById(R.id.past)).setChecked(true);
        // The pasted file is named "Copy of a.txt" and lands only in Target, with a.txt left in
        // place.
        waitUntil(() -> names(list).equals(Arrays.asList("t.txt", "Copy of a.txt")));
        // The disk checks confirm a real 10-byte copy in Target, the source kept, and nothing
        // added to the root.
        assertEquals(10, new File(drive, "Target/Copy of a.txt").length());
        assertTrue(new File(drive, "a.txt").exists());
        assertFalse(new File(drive, "Copy of a.txt").exists());

        // delete t.txt
        select(list, "t.txt");
        // Delete removes t.txt both from the list and from disk.
        activity.findViewById(R.id.delete_layout).performClick();
        waitUntil(() -> names(list).equals(Collections.singletonList("Copy of a.txt")));
        assertFalse(new File(drive, "Target/t.txt").exists());

        // rename the pasted copy
        select(list, "Copy of a.txt");
        // Rename opens an AlertDialog; its edit text takes the new name and ok_tx applies it.
        activity.findViewById(R.id.rename_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlist_edit)).setText("b.txt");
        dialog.findViewById(R.id.ok_tx).performClick();
        waitUntil(() -> names(list).equals(Collections.singletonList("b.txt")));
        // The renamed file keeps the copied 10 bytes.
        assertEquals(10, new File(drive, "Target/b.txt").length());

        // share its link
        activity.findViewById(R.id.share_layout).performClick();
        // Share starts a chooser; the text of the intent it wraps is the file link, which must
        // point into the server's download path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(server.url() + "download/"));
    }
}

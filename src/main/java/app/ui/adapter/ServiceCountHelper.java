/*
 * init computes the step count once and stores it in a volatile field, so getCount on any thread
 * sees the latest value. Before init runs, getCount returns 0.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Counts the progress steps of the storage analysis that the home categories do not cover: one
 * per installed application (program cache scan) and one per folder under Android/data (residue
 * scan). HomeFragment adds this to the total it hands to the analysis screen.
 */
public class ServiceCountHelper {

    private static volatile int count;

    public static void init(Context context) {
        int total = 0;
        try {
            total += context.getPackageManager().getInstalledApplications(0).size();
        } catch (RuntimeException ignored) {
        }
        // listFiles gives null when the folder is missing or unreadable, which adds nothing;
        // otherwise every entry counts, so 120 apps and 35 folders give 155.
        File[] dataDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (dataDirs != null) {
            total += dataDirs.length;
        }
        count = total;
    }

    public static int getCount() {
        return count;
    }
}

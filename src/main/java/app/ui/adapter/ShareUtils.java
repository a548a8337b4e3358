/*
 * Builds one newline-joined text from the links and offers it through the system chooser.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class ShareUtils {

    /**
     * Shares links (not file data) as plain text, one per line; null links are skipped.
     */
    public static void shareFiles(Activity activity, ArrayList<String> links) {
        StringBuilder text = new StringBuilder();
        for (String link : links) {
            if (link == null) {
                continue;
            }
            // A separator goes only between kept links, so ["a", null, "b"] becomes "a\nb" with no
            // leading or trailing newline.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(link);
        }
        // An empty list, or one holding only nulls, starts no activity.
        if (text.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, null));
    }
}

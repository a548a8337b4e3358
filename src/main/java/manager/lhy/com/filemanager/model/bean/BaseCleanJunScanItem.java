/*
 * Builds one collapsible junk row entirely in code and moves it through two phases. While the scan
 * runs, callers call update() to refresh the size beside the spinner. scanFinish() then swaps the
 * spinner for the check box and fills the hidden list from addDetails(). After that, the checked
 * flag decides what getCleanJunkSize() reports and whether cleanJunk() reaches clean(). Subclasses
 * take all sizes and file lists from the shared CacheCleanUtilss, and the static helpers turn
 * those lists into text lines or delete them.
 */
package manager.lhy.com.filemanager.model.bean;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.FileSizeUtils;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.utils.CacheCleanUtilss;

/**
 * One category row of the junk scan screen, built in code: icon, title, size, a spinner while the
 * scan runs and a check box after it, and a list of what was found that opens under the row.
 * Subclasses say which results of the scan they show and how they are cleaned.
 */
public abstract class BaseCleanJunScanItem {

    /**
     * Vertical layout holding the header and, below it, the detail list; this is the view callers
     * place on their screen.
     */
    public View mRootView;
    public ExpandLayout exlyt;
    public ImageView ivCleanJunkDetailIcon;

    protected final CacheCleanUtilss mCacheCleanUtils;
    private final Context mContext;
    private final TextView tvSize;
    private final ProgressBar pbScanning;
    private final ImageView ivCheck;
    /**
     * Starts true, so every row counts toward a clean until the user taps its check box; the
     * selected icon set below matches this starting value.
     */
    private boolean checked = true;

    public BaseCleanJunScanItem(Context context, CacheCleanUtilss cacheCleanUtils) {
        mContext = context;
        mCacheCleanUtils = cacheCleanUtils;
        // 12 dp converted to pixels once and reused for most paddings; dp() reads mContext, so
        // mContext must be assigned before this line.
        int padding = dp(12);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(context);
        icon.setImageResource(getIconId());
        header.addView(icon, new LinearLayout.LayoutParams(dp(32), dp(32)));

        TextView title = new TextView(context);
        title.setText(getTitleId());
        title.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 lets the title take whatever width the fixed-size icon, size text,
        // spinner and check box leave over.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        tvSize = new TextView(context);
        tvSize.setPadding(0, 0, padding, 0);
        header.addView(tvSize);

        pbScanning = new ProgressBar(context);
        header.addView(pbScanning, new LinearLayout.LayoutParams(dp(24), dp(24)));

        ivCheck = new ImageView(context);
        ivCheck.setImageResource(R.mipmap.icon_selected);
        // Hidden until scanFinish(), so a row cannot be unchecked while its scan is still running.
        ivCheck.setVisibility(View.GONE);
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and icon change; the size text stays as it is, and only
                // getCleanJunkSize() and cleanJunk() read the flag.
                checked = !checked;
                ivCheck.setImageResource(checked ? R.mipmap.icon_selected : R.mipmap.icon_unselected);
            }
        });
        header.addView(ivCheck, new LinearLayout.LayoutParams(dp(24), dp(24)));

        ivCleanJunkDetailIcon = new ImageView(context);
        ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_open);
        ivCleanJunkDetailIcon.setPadding(padding, 0, 0, 0);
        header.addView(ivCleanJunkDetailIcon);

        exlyt = new ExpandLayout(context);
        // 56 dp of left padding lines the detail lines up under the title: 12 dp header padding +
        // 32 dp icon + 12 dp title padding = 56 dp.
        exlyt.setPadding(dp(56), 0, padding, padding);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow follows the list's visibility: an open list shows the close arrow, a
                // closed list the open arrow.
                if (exlyt.isOpened()) {
                    exlyt.hide();
                    ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_open);
                } else {
                    exlyt.show();
                    ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_close);
                }
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(exlyt);
        mRootView = root;
        // First size display, made before any scan result exists; it already reads
        // mCacheCleanUtils, which is set at the top of this constructor.
        update();
    }

    /**
     * Both ids are read inside the base constructor, before a subclass's own field initialisers
     * run, so implementations must return constants.
     */
    protected abstract int getIconId();

    protected abstract int getTitleId();

    /** Size in bytes of what the scan found so far for this category. */
    protected abstract long getJunkSize();

    /** Adds one line (name and size) per thing found. */
    protected abstract void addDetails(List<String> lines);

    /** Deletes what was found; runs on a worker thread. */
    protected abstract void clean();

    /** Shows the size found so far. */
    public void update() {
        // Meant to be called repeatedly during the scan; it reads the live total each time rather
        // than caching it.
        tvSize.setText(FileSizeUtils.formatBytes(getJunkSize()));
    }

    /** Ends the spinner, offers the check box and fills the list of what was found. */
    public void scanFinish() {
        pbScanning.setVisibility(View.GONE);
        ivCheck.setVisibility(View.VISIBLE);
        update();
        List<String> lines = new ArrayList<>();
        addDetails(lines);
        // Old lines are removed before refilling, so a second scanFinish() call does not duplicate
        // the list.
        exlyt.removeAllViews();
        for (String line : lines) {
            TextView text = new TextView(mContext);
            text.setText(line);
            text.setPadding(0, dp(4), 0, dp(4));
            exlyt.addView(text);
        }
    }

    /** Size that a clean would free: the found size if the row is checked, else 0. */
    public long getCleanJunkSize() {
        // An unchecked row reports 0, so a total summed over all rows leaves it out.
        return checked ? getJunkSize() : 0;
    }

    public void cleanJunk() {
        if (checked) {
            // Neither the size text nor the detail list is refreshed here after cleaning.
            clean();
        }
    }

    protected static String line(String name, long size) {
        // Two spaces separate name and size, e.g. "a.log" and 2048 bytes gives "a.log  " followed
        // by FileSizeUtils's text for 2048.
        return name + "  " + FileSizeUtils.formatBytes(size);
    }

    protected static void addFileLines(List<String> lines, List<File> files) {
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                long size = 0;
                try {
                    size = file.isDirectory() ? FileSizeUtils.getDirectorySize(file) : file.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lines.add(line(file.getName(), size));
            }
        }
    }

    protected static void deleteAll(List<File> files) {
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                delete(files.get(i));
            }
        }
    }

    /**
     * Depth first, because File.delete() fails on a non-empty directory; listFiles() returns null
     * for a plain file, which ends the recursion, and failed deletes are ignored.
     */
    protected static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private int dp(int value) {
        // Adding 0.5 before the cast rounds to nearest, e.g. 12 dp at density 2.625 is 31.5 + 0.5
        // = 32 px.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The list under a row; it starts closed. */
    public static class ExpandLayout extends LinearLayout {

        public ExpandLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            // Starting GONE is what isOpened() reads as closed, so the header's first tap opens
            // the list.
            setVisibility(GONE);
        }

        public boolean isOpened() {
            // INVISIBLE would also count as closed here; only VISIBLE means open.
            return getVisibility() == VISIBLE;
        }

        public void show() {
            setVisibility(VISIBLE);
        }

        public void hide() {
            setVisibility(GONE);
        }
    }
}

/*
 * A DoughnutProgress ring whose startAnim only calls the inherited startRotate, so all drawing and
 * turning come from DoughnutProgress.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The turning ring around the virus-scan icon.
 */
public class ScanProgressView extends DoughnutProgress {

    public ScanProgressView(Context context) {
        super(context);
    }

    public ScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        startRotate();
    }
}

/*
 * Adds nothing to LoadingView beyond its two constructors, so it spins from attach until detach
 * like its parent.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Indeterminate circular progress: a spinner that turns for as long as it is on screen.
 */
public class ProgressBarCircularIndeterminate extends LoadingView {

    public ProgressBarCircularIndeterminate(Context context) {
        super(context);
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

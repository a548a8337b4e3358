package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A spinner placed in a layout: it turns while it is attached, the caller only shows or hides it.
 * Not the same thing as utils.LoadingView, which is a modal loading dialog.
 */
public class LoadingView extends DoughnutProgress {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRotate();
    }
}

/*
 * A RelativeLayout that offers every key event to one optional listener before normal dispatch. A
 * listener that returns true consumes the event, so neither the children nor the default handling
 * ever see it.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * Root of the lock overlay layouts: hands key events (e.g. back) to a listener first.
 */
public class SessionRelativeLayout extends RelativeLayout {

    private OnDispatchKeyEventListener dispatchKeyEventListener;

    public SessionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDispatchKeyEventListener(OnDispatchKeyEventListener listener) {
        dispatchKeyEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no listener set, or when it returns false, the event goes through RelativeLayout's
        // usual dispatch unchanged.
        if (dispatchKeyEventListener != null && dispatchKeyEventListener.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnDispatchKeyEventListener {
        boolean dispatchKeyEvent(KeyEvent event);
    }
}

/*
 * Only passes the context and theme resource on to Dialog; it adds no behaviour of its own.
 */
package manager.lhy.com.filemanager.view.customview;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog in the given theme; the caller sets its content view.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}

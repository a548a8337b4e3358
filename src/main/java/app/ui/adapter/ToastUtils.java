/*
 * Shows a message in one shared Toast on the UI thread of an Activity and cancels it 600 ms later.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Reused across calls, so a new message replaces the one shown instead of queueing behind it.
     */
    private static Toast toast = null;
    private static int duration = 600;
    private static int gravity;

    public ToastUtils() {
    }

    private static void showToastOnUi(final Context context, final String message) {
        Runnable runnable = new Runnable() {
            public void run() {
                if (ToastUtils.toast == null) {
                    // 1 is Toast.LENGTH_LONG; the delayed cancel ends it sooner.
                    ToastUtils.toast = Toast.makeText(context, message, 1);
                    if (ToastUtils.gravity != 0) {
                        ToastUtils.toast.setGravity(ToastUtils.gravity, 0, 0);
                    }
                } else {
                    ToastUtils.toast.setText(message);
                    ToastUtils.toast.setDuration(1);
                    if (ToastUtils.gravity != 0) {
                        ToastUtils.toast.setGravity(ToastUtils.gravity, 0, 0);
                    }
                }

                ToastUtils.toast.show();
                // Created inside the runnable, which runs on the UI thread, so the cancel is
                // posted there too.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Cancels whatever the shared toast shows at that moment, which can be a
                        // newer message.
                        ToastUtils.toast.cancel();
                    }
                }, (long) ToastUtils.duration);
            }
        };
        // The context must be an Activity or the cast throws; a null context shows nothing.
        if (context != null) {
            ((Activity) context).runOnUiThread(runnable);
        }

    }

    public static void show(Context context, String message) {
        showToastOnUi(context, message);
    }
}

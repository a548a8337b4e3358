/*
 * Logs every broadcast first. Only taps go further, and only for the four known ids; each of those
 * cancels its notification and opens a two-activity stack.
 */
package manager.lhy.com.filemanager.view.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import manager.lhy.com.filemanager.utils.Firebase;
import manager.lhy.com.filemanager.view.activity.AppLockActivity;
import manager.lhy.com.filemanager.view.activity.BoostActivity;
import manager.lhy.com.filemanager.view.activity.CpuCoolActivity;
import manager.lhy.com.filemanager.view.activity.JunkCleanActivity;
import manager.lhy.com.filemanager.view.activity.MainActivity;

/**
 * Taps ("NOTI_CLICK") and swipes ("NOTI_DELETE") on the notifications NotificationService posts.
 * The "type" extra is the notification id: 1001 temperature, 1002 memory, 1003 app lock,
 * 1004 uninstall residue. A tap closes the notification and opens its feature over MainActivity.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", -1);
        // The event value joins the action and the id, for example "NOTI_CLICK_1002", or
        // "NOTI_DELETE_-1" when the extra is missing.
        Firebase.getInstance(context).logEvent("NOTI", intent.getAction() + "_" + type);
        if (!"NOTI_CLICK".equals(intent.getAction())) {
            return;
        }
        Class target;
        switch (type) {
            case 1001:
                target = CpuCoolActivity.class;
                break;
            case 1002:
                target = BoostActivity.class;
                break;
            case 1003:
                target = AppLockActivity.class;
                break;
            case 1004:
                target = JunkCleanActivity.class;
                break;
            default:
                // Unknown or missing ids end here, so the notification stays and nothing opens.
                return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The notification id equals the type, so cancel(type) closes exactly the notification
            // that was tapped.
            manager.cancel(type);
        }
        Intent main = new Intent(context, MainActivity.class);
        // The receiver's context is not an activity, so the new-task flag is needed. MainActivity
        // sits under the feature screen, so pressing back from the feature lands on the main
        // screen.
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivities(new Intent[]{main, new Intent(context, target)});
    }
}

/*
 * Posts a high-priority notification with a custom layout that shows today's date; tapping it
 * opens NotificityGotoAntiActivity. showVirusNotification creates the channel on Android 8 and
 * later, then builds the notification. It records the current time in SharedPrefs under
 * "notifi_last_time", posts the notification with id 2400 and sets isShow. Any exception while
 * building or posting goes to Crashlytics and leaves isShow unchanged.
 */
package app.ui.adapter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.view.activity.NotificityGotoAntiActivity;

public class VirusNotification {

    /**
     * Set to true only after a notification is posted, and never reset here.
     */
    public static boolean isShow = false;

    /**
     * Fetched again on every call.
     */
    private static NotificationManager notificationManager;


    public static void showVirusNotification(Context context) {


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On Android 8 and later the channel must exist before a notification can use its id;
            // creating a channel that already exists changes nothing.
            NotificationChannel channel = new NotificationChannel("virusupdate_notification", "channel_uninstall", NotificationManager.IMPORTANCE_HIGH);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        } else {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "virusupdate_notification");
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notifi_virus_update);
            views.setTextViewText(R.id.tv_date, DateUtils.formatDay(System.currentTimeMillis()));
            Intent notifiIntent = new Intent(context, NotificityGotoAntiActivity.class);
            notifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notifiIntent.putExtra("FROM_NOTIFI", true);
            notifiIntent.putExtra("NOTIFI_ID", 2400);
            // The request code is the current time cut down to an int, so each call normally gets
            // its own PendingIntent rather than updating an earlier one.
            PendingIntent notifiPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Both the button and the root view of the layout open the same activity.
            views.setOnClickPendingIntent(R.id.tv_check_wifi, notifiPendingIntent);
            views.setOnClickPendingIntent(R.id.ll_wifi_notifi_root, notifiPendingIntent);

            builder.setSmallIcon(R.mipmap.logo);
            builder.setContent(views);
            builder.setContentIntent(notifiPendingIntent);
            builder.setTicker("");
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            // Auto-cancel is set on the builder and again in the flags, so a tap removes the
            // notification.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            SharedPrefs.putLong(context, "notifi_last_time", System.currentTimeMillis());
            // The fixed id 2400, the same as the NOTIFI_ID extra, makes each new post replace the
            // previous one.
            notificationManager.notify(2400, notification);
            Firebase.getInstance(context).logEvent("virusupdate_notification", "显示通知");
            isShow = true;
        } catch (Exception ex) {
            Crashlytics.getInstance();
            Crashlytics.logException(ex);
        }

    }

}

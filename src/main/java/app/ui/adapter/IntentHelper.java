/*
 * Launches intents as services or activities and keeps service starts working when Android 8+
 * blocks background starts. start picks the route by checking whether the named component class is
 * a Service. startServiceCompat falls back on startForegroundService, and a service started that
 * way must then call init, which creates the notification channel once and calls startForeground.
 */
package app.ui.adapter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class IntentHelper {

    private static final String CHANNEL_ID = "background_service";
    /**
     * startForeground rejects an id of 0, so a fixed nonzero id is used.
     */
    private static final int FOREGROUND_ID = 0x4654;

    /**
     * Starts the intent's component: a Service through startServiceCompat, anything else as an
     * activity (in a new task when the context is not an activity).
     */
    public static void start(Context context, Intent intent) {
        if (isService(intent)) {
            startServiceCompat(context, intent);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Plain startService; when Android 8+ refuses that for an app in the background, the service
     * is started as a foreground service, which then must call init.
     */
    public static void startServiceCompat(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                // Before Android 8 the exception has some other cause, so it is passed on.
                throw e;
            }
        }
    }

    public static void startService(Context context, Intent intent) {
        startServiceCompat(context, intent);
    }

    /**
     * Puts the service in the foreground on Android 8+, so it may keep running once started with
     * startForegroundService.
     */
    public static void init(Service service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only once; later calls find it by its id.
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getApplicationInfo().loadLabel(service.getPackageManager()), NotificationManager.IMPORTANCE_MIN));
        }
        int icon = service.getApplicationInfo().icon;
        // Falls back to a system sync icon when the app declares none (icon id 0); minimum
        // priority keeps the notification as quiet as possible.
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_sync)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
        service.startForeground(FOREGROUND_ID, notification);
    }

    /**
     * Class.forName loads the component by name; an implicit intent, or a class that cannot be
     * found here such as another app's component, counts as no service, so start treats it as an
     * activity.
     */
    private static boolean isService(Intent intent) {
        if (intent.getComponent() == null) {
            return false;
        }
        try {
            return Service.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

/*
 * Replays a held-back dialog at most once. A static check-and-clear on the prepared flag comes
 * first, then DialogHelper is called with the next type in turn. The service form does this and
 * stops at once, and START_NOT_STICKY keeps it from being restarted.
 */
package manager.lhy.com.filemanager.view.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.ui.adapter.AppSettings;
import app.ui.adapter.IntentHelper;
import app.ui.adapter.DialogHelper;

/**
 * Shows the cloud dialog that DialogHelper.startTempDialog held back (it only sets
 * AppSettings.setAdPreparedSuccess(true) while the app is in front, the screen is off or a load
 * runs). Started at application start; CallShowScreenStateReceiver also calls it when the user
 * unlocks the phone.
 */
public class AutoShowService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started through IntentHelper, which may have to use startForegroundService.
        IntentHelper.init(this);
        showPendingDialog(this);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The dialog type follows the same 1 → 2 → 3 → 1 turn as the other callers of
     * startTempDialog. If the dialog still cannot show, startTempDialog flags it again.
     */
    public static void showPendingDialog(Context context) {
        if (!AppSettings.isAdPreparedSuccess()) {
            return;
        }
        // The flag is cleared before showing, so a second caller, such as a service start and an
        // unlock together, finds it false and does nothing.
        AppSettings.setAdPreparedSuccess(false);
        // A last type of 1 gives 2 and 2 gives 3; a 3 or any other stored value gives 1.
        int dialogType = 1;
        switch (AppSettings.getLastCloudDialogType()) {
            case 1:
                dialogType = 2;
                break;
            case 2:
                dialogType = 3;
                break;
        }
        // The application context is used because this service stops right after the call.
        DialogHelper.startTempDialog(context.getApplicationContext(), dialogType);
    }
}

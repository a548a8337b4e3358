/*
 * Turns three screen broadcasts into the shared screen-off flag and, on unlock, into a retry of
 * the held-back dialog. Any other action is ignored.
 */
package manager.lhy.com.filemanager.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.adapter.AppSettings;

import manager.lhy.com.filemanager.view.service.AutoShowService;

/**
 * Registered by MonitorService for SCREEN_OFF, SCREEN_ON and USER_PRESENT. It keeps
 * AppSettings.isScreenOff up to date (DialogHelper shows no dialog while the screen is off) and,
 * once the user unlocks, shows a dialog that was held back meanwhile.
 */
public class CallShowScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            AppSettings.setScreenOff(true);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            AppSettings.setScreenOff(false);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // The flag is cleared here too, before the retry, so the dialog logic never sees a
            // stale screen-off state at unlock.
            AppSettings.setScreenOff(false);
            AutoShowService.showPendingDialog(context);
        }
    }
}

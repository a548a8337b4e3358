/*
 * EventLogger backed by the Facebook AppEventsLogger and shared as a lazily created singleton.
 * Both logEvent overloads put their strings in a Bundle under the keys action (and label) and log
 * it under the given event name.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class FacebookStatistics extends EventLogger {

    private static FacebookStatistics instance = null;
    private Context mContext;
    private AppEventsLogger logger;

    public static FacebookStatistics getInstance(Context base) {
        // The first caller's context is kept; contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new FacebookStatistics(base);
        }
        return instance;
    }

    private FacebookStatistics(Context base) {
        this.mContext = base;
    }

    private AppEventsLogger getLogger() {
        if (logger == null) {
            // A failure leaves logger null, so the next call tries to create it again.
            try {
                logger = AppEventsLogger.newLogger(mContext);
            } catch (Exception e) {
            }
        }
        return logger;
    }

    @Override
    public void logEvent(String adShown, String networkName) {
        Bundle params = new Bundle();
        params.putString("action", networkName);
        getLogger().logEvent(adShown, params);
    }

    @Override
    public void logEvent(String event, String action, String label) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        getLogger().logEvent(event, params);
    }
}

/*
 * Sends analytics events to Firebase Analytics after forcing event and parameter names into a
 * restricted form and cutting string values to 100 characters. Every logging method reaches the
 * Firebase client through the shared instance from getInstance, and that client is created lazily.
 * The two string-only logEvent overloads also pass the raw, untruncated values to the tracker held
 * by AdConfig.
 */
package manager.lhy.com.filemanager.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.adapter.AdConfig;
import app.ui.adapter.EventLogger;

public class Firebase extends EventLogger {

    private Context context;
    private static Firebase instance;

    public Firebase(Context context) {
        this.context = context;
    }

    private FirebaseAnalytics analytics;

    /**
     * Keeps the context from the first call; later calls return the same object whatever context
     * they pass.
     */
    public static Firebase getInstance(Context context) {
        if (instance == null) {
            instance = new Firebase(context);
        }
        return instance;
    }

    /**
     * Created on the first call; if creation throws, the error is dropped, null is kept and the
     * next call tries again.
     */
    private FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            try {
                analytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception e) {

            }
        }
        return analytics;
    }

    @Override
    public void logEvent(String category, String action) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("action", truncateValue(action));
        analytics.logEvent(sanitizeEventName(category), bundle);
        // The tracker receives the literal "action" as its action and the full action string as
        // its label.
        logToCache(category, "action", action);
    }

    @Override
    public void logEvent(String category, String action, String label) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(sanitizeEventName(action), truncateValue(label));
        analytics.logEvent(sanitizeEventName(category), bundle);
        logToCache(category, action, label);
    }

    /**
     * An empty or null category becomes "category_empty" for the tracker only; Firebase receives
     * whatever sanitizeEventName made of the original.
     */
    private void logToCache(String category, String action, String label) {
        category = TextUtils.isEmpty(category) ? "category_empty" : category;
        AdConfig.getInstance(context).getTracker().sendEvent(category, action, label);
    }

    @Override
    public void logEvent(String category, String action, long value) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putLong(sanitizeEventName(action), value);
        analytics.logEvent(sanitizeEventName(category), bundle);
    }

    @Override
    public void logEvent(String event, Bundle bundle) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        analytics.logEvent(sanitizeEventName(event), bundle);
    }

    /**
     * Null and empty labels are returned as they are; anything longer than 100 characters keeps
     * its first 100.
     */
    private String truncateValue(String label) {
        if (!TextUtils.isEmpty(label) && label.length() > 100) {
            label = label.substring(0, 100);
        }
        return label;
    }

    /**
     * A name not starting with a letter gets a "K" prefix and is cut to 40 characters. Then each
     * character that is not a letter, digit or underscore is replaced by an underscore everywhere
     * it occurs; for example "9 go-now" becomes "K9_go_now". Null or empty input comes back
     * unchanged.
     */
    private String sanitizeEventName(String event) {
        if (!TextUtils.isEmpty(event)) {
            // make sure string starts with a letter
            if (!Character.isLetter(event.charAt(0))) {
                event = "K" + event;
            }
            if (event.length() > 40) {
                event = event.substring(0, 40);
            }
            for (int i = 0; i < event.length(); i++) {
                if (!Character.isLetterOrDigit(event.charAt(i))) {
                    if (event.charAt(i) == '_') {
                        continue;
                    }
                    event = event.replace(event.charAt(i), '_');
                }
            }
        }
        return event;
    }

    @Override
    public void setUserProperty(String key, String value) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        analytics.setUserProperty(key, value);
    }
}

/*
 * Forwards analytics events to Firebase Analytics, cleaning event and parameter names and cutting
 * string values to 100 characters first. The two string-valued logEvent overloads also send the
 * raw category, key and value to the tracker from AdConfig. Every overload reads analytics through
 * the static instance, so getInstance must have run before any of them is called.
 */
package manager.lhy.com.filemanager.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.adapter.AdConfig;
import app.ui.adapter.EventLogger;

public class Firebase extends EventLogger {
    private FirebaseAnalytics analytics;
    private static Firebase instance;
    private Context context;


    public Firebase(Context context) {
        this.context = context;
    }

    /**
     * The first context passed is kept; later calls return the same object whatever context they
     * pass.
     */
    public static Firebase getInstance(Context context) {
        if (instance == null) {
            instance = new Firebase(context);
        }
        return instance;
    }

    /**
     * A failure to obtain FirebaseAnalytics leaves analytics null, and the next call tries again.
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
        bundle.putString("action", truncateParam(action));
        analytics.logEvent(sanitizeEventName(category), bundle);

        recordCategory(category, "action", action);
    }

    @Override
    public void logEvent(String category, String key, String value) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(sanitizeEventName(key), truncateParam(value));
        analytics.logEvent(sanitizeEventName(category), bundle);

        recordCategory(category, key, value);
    }

        /**
         * Gets the unsanitized values; a null or empty category becomes "category_empty".
         */
        private void recordCategory(String categoryName, String key, String value) {
            String category = categoryName;
            if (TextUtils.isEmpty(category))
                category = "category_empty";

            AdConfig.getInstance(context).getTracker().trackEvent(category, key, value);
        }

    @Override
    public void logEvent(String category, String key, long value) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putLong(sanitizeEventName(key), value);
        analytics.logEvent(sanitizeEventName(category), bundle);
    }

    @Override
    public void logEvent(final String event, final Bundle bundle) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        analytics.logEvent(sanitizeEventName(event), bundle);
    }

    // Firebase limits parameter values to 100 characters
    private String truncateParam(String value) {
        // A 150-character value keeps its first 100 characters; null or empty values are returned
        // unchanged.
        if (!TextUtils.isEmpty(value) && value.length() > 100) {
            value = value.substring(0, 100);
        }

        return value;
    }

    // Event names must start with a letter, be at most 40 characters and contain only letters, digits and '_'
    private String sanitizeEventName(String name) {
        // The prefix is added before truncation so the result stays within 40 characters.
        // "3d-view" becomes "K3d-view" and then "K3d_view"; null or empty names are returned as
        // they are.
        String result = name;
        if (!TextUtils.isEmpty(name)) {
            if (!Character.isLetter(name.charAt(0))) {
                result = "K" + name;
            }

            name = result;
            if (result.length() > 40) {
                name = result.substring(0, 40);
            }

            result = name;

            for (int i = 0; i < name.length(); ++i) {
                if (!Character.isLetterOrDigit(name.charAt(i)) && name.charAt(i) != '_') {
                    // replace swaps every occurrence of that character at once, so a repeated
                    // character is handled the first time it is seen.
                    result = result.replace(name.charAt(i), '_');
                }
            }
        }

        return result;
    }

    @Override
    public void setUserProperty(String name, String value) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        analytics.setUserProperty(name, value);
    }
}

// Stand-in for the ad plugin's statistics base class (the plugin is not served here; its
// callers also name it AnalyticsBase and EventTracker): the events an analytics backend takes.
// Each is a no-op until a subclass sends it somewhere.
package app.ui.adapter;

import android.os.Bundle;

public abstract class EventLogger {
    public void logEvent(String category, String action) {
    }

    public void logEvent(String category, String action, String label) {
    }

    public void logEvent(String category, String key, long value) {
    }

    public void logEvent(String event, Bundle params) {
    }

    public void setUserProperty(String key, String value) {
    }
}

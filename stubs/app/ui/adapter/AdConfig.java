// Stand-in for the ad plugin's AdConfig (the plugin is not served here). No ad network is
// reached: nothing loads or shows, every ad reports "not loaded" and ads count as not enabled.
// Its remote settings are real: as the plugin does, it starts UpdateThread once per process when
// the app sets up its ads (setChannel), and getString reads the store that thread fills. The
// pairs of methods below are the names callers use for the same call.
package app.ui.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import com.welvelio.adsplugin.ads.AdNetwork;
import com.welvelio.adsplugin.ads.service.UpdateThread;

public class AdConfig {
    public static EventLogger facebookStatistics;
    public static EventLogger firebaseStatistics;

    private static AdConfig instance;
    private static boolean updateStarted;
    private final Context context;
    private final Analytics analytics = new Analytics();

    private AdConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdConfig getInstance(Context context) {
        // A new application (each Robolectric test has its own) gets a new instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdConfig(context);
        }
        return instance;
    }

    /** The remote flat config that UpdateThread stores, or def when the key was never sent. */
    public String getString(String key, String def) {
        return context.getSharedPreferences("ourdefault_game_config", Context.MODE_PRIVATE).getString(key, def);
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public Analytics getTracker() {
        return analytics;
    }

    public void logEvent(String category, String action, String label) {
        analytics.sendEvent(category, action, label);
    }

    public boolean isReady(int index) {
        return false;
    }

    public boolean isAdReady(int index) {
        return false;
    }

    public boolean isLoaded(int index) {
        return false;
    }

    public boolean isAdLoaded(int index) {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdLoading() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isAdEnabled() {
        return false;
    }

    public boolean isAdFree() {
        return false;
    }

    public boolean canShowExitAd() {
        return false;
    }

    public void loadAd() {
    }

    public void requestAd() {
    }

    public void loadFullScreenAd() {
    }

    public void loadBannerAd() {
    }

    public void loadAdAt(int index) {
    }

    public void load(int index) {
    }

    public void loadAdByNetwork(AdNetwork network) {
    }

    public void showAd(String place) {
    }

    public void showAdAt(int index) {
    }

    public void showNative(int index, int style, FrameLayout container, FrameLayout.LayoutParams params, String place) {
    }

    public void setChannel(String channel) {
        synchronized (AdConfig.class) {
            if (updateStarted) {
                return;
            }
            updateStarted = true;
        }
        Thread update = new Thread(new UpdateThread(context), "UpdateThread");
        update.setDaemon(true);
        update.start();
    }

    public void addAdListener(AdListener listener) {
    }

    public void setAdCallback(AdCallback callback) {
    }

    public void addAdCallback(AdCallback callback) {
    }

    public void addCallback(AdCallback callback) {
    }

    public void removeCallback(AdCallback callback) {
    }

    public void init() {
    }

    public void refresh() {
    }

    public void startAdSession() {
    }

    public void stopAdSession() {
    }

    public void onConfigChanged() {
    }

    public void onConfigUnchanged() {
    }

    public void syncState() {
    }

    public void onMetricsUpdated() {
    }

    /** The plugin's own event tracker; with no plugin server it keeps nothing. */
    public static class Analytics {
        public void sendEvent(String category, String action, String label) {
        }

        public void trackEvent(String category, String action, String label) {
        }

        public void setUserProperty(String key, String value) {
        }
    }
}

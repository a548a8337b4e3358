// Stand-in for the ad plugin's AdListener (the plugin is not served here): ad-slot refresh events.
package app.ui.adapter;

public interface AdListener {
    void onAdPreload(int index);

    void onAdReady(int index);

    void onAdDone();

    void onAdFailed(int index);
}

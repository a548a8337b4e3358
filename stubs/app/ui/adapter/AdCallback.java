// Stand-in for the ad plugin's AdCallback (the plugin is not served here): ad events, each a
// no-op that callers override and call through super. The pairs below are the names the
// callers use for the same event.
package app.ui.adapter;

public class AdCallback {
    public void onAdLoaded(AdItem adItem, int index) {
    }

    public void onAdResult(AdItem adItem, int index) {
    }

    public void onAdEvent(AdItem adItem, int index) {
    }

    public void onAdLoadFailed(AdItem adItem, int index, String message) {
    }

    public void onAdFailed(AdItem adItem, int index, String message) {
    }

    public void onAdError(AdItem adItem, int index, String message) {
    }

    public void onAdShown(AdItem adItem, int index, String place) {
    }

    public void onAdClosed(AdItem adItem, int index) {
    }

    public void onAdClosed(AdItem adItem, int index, String place) {
    }
}

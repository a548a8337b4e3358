// Stand-in for the ad plugin's AdItem (the plugin is not served here): the ad a callback is about.
package app.ui.adapter;

public class AdItem {
    private final int type;

    public AdItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

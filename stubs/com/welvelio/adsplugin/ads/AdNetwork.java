// Stand-in for the ad plugin's AdNetwork (the plugin is not served here): the networks an ad
// load can be asked of.
package com.welvelio.adsplugin.ads;

public enum AdNetwork {
    Admob
}

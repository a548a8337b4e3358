/*
 * Sends install-referrer broadcasts to the application and checks which install source its
 * receiver records in the ad_app_helper preferences, one referrer at a time.
 */
package com.welvelio.adsplugin.ads.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallMyMultipleReceiverTest {

    /**
     * Delivers one broadcast and returns what is stored afterwards. A null referrer sends the
     * intent with no referrer extra, and if nothing is stored the result is null.
     */
    private String sourceAfter(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        app.sendBroadcast(intent);
        // Delivery runs on the main looper, so the looper must be idled before the read; otherwise
        // the previous value would be returned.
        shadowOf(Looper.getMainLooper()).idle();
        return app.getSharedPreferences("ad_app_helper", 0).getString("install_source_campaign", null);
    }

    @Test
    public void referrerBroadcastsAreClassified() {
        assertEquals("Facebook", sourceAfter("utm_source=(not%20set)&utm_medium=(not%20set)"));
        assertEquals("recommend", sourceAfter("http://a.com/?from=cleaner"));
        assertEquals("4711", sourceAfter("utm_source=google&campaigntype=s&campaignid=4711"));
        assertEquals("organic", sourceAfter(null));
        // A referrer that names no known source leaves the recorded source as it is.
        assertEquals("organic", sourceAfter("utm_source=google-play&utm_medium=organic"));
    }
}

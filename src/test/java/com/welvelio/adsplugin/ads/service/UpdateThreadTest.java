/*
 * Starts a local config server before the application exists, then lets the application's start
 * run UpdateThread against it. It checks that the fetched configuration and metrics end up in
 * preferences and in AdConfig. The same test then shows that a remote switch at "0" keeps the home
 * ad place closed even when the day's limits allow it. The server and its system property are
 * class-wide state: they are set before the only test and removed after it.
 */
package com.welvelio.adsplugin.ads.service;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import app.ui.adapter.AdConfig;
import app.ui.adapter.AdController;
import app.ui.adapter.AppSettings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.AdCountBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateThreadTest {
    private static AdConfigServer server;

    /** Before the application is created: its start sets up the ads, which starts UpdateThread. */
    @BeforeClass
    public static void startServer() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/json", "{\"countryCode\":\"DE\"}");
        // Both served values differ from the defaults passed at the AdConfig reads below ("1" and
        // "15"), so a pass shows that the remote values were stored.
        bodies.put("/online_config_server/config", "{\"home_enter_ad\":\"0\",\"ad_load_failed_count\":\"3\"}");
        // Returned unchanged and expected verbatim under ad_unit_metrics.
        bodies.put("/query", "{\"ret\":1}");
        server = AdConfigServer.start(0, bodies);
        System.setProperty("adsplugin.server.url", server.url());
    }

    @AfterClass
    public static void tearDown() {
        System.clearProperty("adsplugin.server.url");
        server.stop();
    }

    @Test
    public void appStartFillsRemoteConfigAndSwitchOffKeepsPlaceClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences helper = app.getSharedPreferences("ad_app_helper", 0);

        // UpdateThread works on its own thread, so this polls real time for up to 30 s. The metric
        // timestamp is the signal waited on, and the asserts that follow expect the update
        // timestamp and values to be in place by then. On timeout the loop simply ends and the
        // asserts fail.
        long end = System.currentTimeMillis() + 30000;
        while (helper.getLong("last_update_metric_time", 0) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        assertTrue(helper.getLong("last_update_time", 0) > 0);
        assertEquals("{\"ret\":1}", helper.getString("ad_unit_metrics", null));
        assertEquals("0", AdConfig.getInstance(app).getString("home_enter_ad", "1"));
        assertEquals("3", AdConfig.getInstance(app).getString("ad_load_failed_count", "15"));

        // The day's limits allow the home ad, but the remote switch is off: the place stays closed.
        List<AdCountBean> limits = new Gson().fromJson("[{\"home\":5,\"totle\":5}]", new TypeToken<List<AdCountBean>>() {}.getType());
        FileManagerApplication.getInstance().setAdCountList(limits);
        assertTrue(AdController.isAdAllowed(app, "home"));
        AppSettings.setHomeEnterAdShow(true);
        AdController.showAdIfAllowed(app, "首页进入", "home", "home_enter_ad", "1", "home_enter_load_type", "1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppSettings.isHomeEnterAdShow());
    }
}

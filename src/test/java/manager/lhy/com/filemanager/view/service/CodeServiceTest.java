/*
 * Runs CodeService with the intent the application sent at start, against a local AdConfigServer,
 * and checks what reaches the app's settings. The system property points the app at the server. It
 * is set before the service runs, and tearDown clears it and stops the server. The country answer
 * selects the DE entry over the entry with no country. So the DE hours and two day limits are
 * expected, and AdController is then checked against the install day.
 */
package manager.lhy.com.filemanager.view.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.ui.adapter.AdController;
import app.ui.adapter.AppSettings;
import app.ui.adapter.DateUtils;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import manager.lhy.com.filemanager.app.FileManagerApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CodeServiceTest {
    private AdConfigServer server;

    @After
    public void tearDown() {
        // Cleared so that no later test in the same JVM reads the url of a stopped server.
        System.clearProperty("filemanager.adconfig.url");
        server.stop();
    }

    @Test
    public void appStartLoadsCountryConfigIntoTheDayLimits() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/json/", "{\"countryCode\":\"DE\"}");
        // In the DE entry, ad_count holds one limit per day since install: item 0 allows 2 home
        // ads and item 1 allows 0, which the last four assertions rely on.
        bodies.put("/filemanager/filemanager_ad_v2.json", "[{\"start_time\":0,\"end_time\":24,\"ad_count\":[{\"home\":9,\"totle\":9}]},"
                + "{\"country\":\"DE\",\"start_time\":8,\"end_time\":22,\"ad_count\":[{\"home\":2,\"totle\":5},{\"home\":0,\"totle\":5}]}]");
        server = AdConfigServer.start(0, bodies);
        System.setProperty("filemanager.adconfig.url", server.url());
        Application app = RuntimeEnvironment.getApplication();

        // The application asked for CodeService at start; run the service with that intent.
        Intent started = null;
        // Other services may have been started too, so only an intent for CodeService is kept; if
        // several match, the last one wins.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null && CodeService.class.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        assertNotNull(started);
        Robolectric.buildService(CodeService.class, started).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 30000;
        // Waits up to 30 s of real time. Each round advances the paused main looper by 50 ms and
        // also sleeps, so both work on other threads and work posted back to the main thread can
        // finish. On timeout, the assertions below fail.
        while (FileManagerApplication.getInstance().getAdCountList() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        assertEquals("DE", AppSettings.getCountryCode());
        // 22 is the DE entry's end_time; the entry with no country would give 24.
        assertEquals(22, FileManagerApplication.getInstance().getCodeBean().getEnd_time());
        assertEquals(2, FileManagerApplication.getInstance().getAdCountList().size());
        // Installed today: day 0 allows the home ad. Installed yesterday: day 1 allows none.
        AppSettings.setFirstInstallTime(DateUtils.getTodayDate());
        assertTrue(AdController.isAdAllowed(app, "home"));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        AppSettings.setFirstInstallTime(String.format(Locale.US, "%tF", yesterday));
        assertFalse(AdController.isAdAllowed(app, "home"));
    }
}

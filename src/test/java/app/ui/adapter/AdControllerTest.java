/*
 * Robolectric tests for AdController's gates. Remote switches live in the "ourdefault_game_config"
 * preferences, the limits come from the AdCountBean list on the application object, and the counts
 * of shown ads come from AppSettings. The steps in the first test build on each other, so their
 * order matters.
 */
package app.ui.adapter;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.TimeZone;

import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.AdCountBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    @Test
    public void limitsCountsAndSwitchesGateTheFullScreenAd() {
        Application app = RuntimeEnvironment.getApplication();
        // No config loaded: closed, unless the remote switch lets ads through on a failed read.
        assertFalse(AdController.isAdAllowed(app, "home"));
        app.getSharedPreferences("ourdefault_game_config", 0).edit().putString("if_read_ad_failed", "1").commit();
        assertTrue(AdController.isAdAllowed(app, "home"));

        // Limits: home 2, inapp 2 and a daily totle of 3, with the key spelled as the JSON uses
        // it.
        List<AdCountBean> limits = new Gson().fromJson("[{\"home\":2,\"inapp\":2,\"totle\":3}]", new TypeToken<List<AdCountBean>>() {}.getType());
        FileManagerApplication.getInstance().setAdCountList(limits);
        AppSettings.setCompressAdCount(1);
        // Compress and clean-similar count 1 each, so the in-app sum is 2 while home's own count
        // is still 0.
        AppSettings.setCleanSimilarAdCount(1);
        // "inapp" adds up the in-app counters: 2 of 2 shown.
        assertFalse(AdController.isAdAllowed(app, "inapp"));
        assertTrue(AdController.isAdAllowed(app, "home"));
        // The day's total of 3 is reached.
        AppSettings.setExitAppAdCount(1);
        // Exit-app adds 1, so all shown ads now sum to 3, the totle limit, which blocks every
        // place including home.
        assertFalse(AdController.isAdAllowed(app, "home"));
        assertFalse(AdController.isTotalAdUnderLimit(app));
        // A new day clears the counts.
        AppSettings.setTempDate("2000-01-01");
        // Any stored date other than today's makes the earlier counts stop applying.
        assertTrue(AdController.isAdAllowed(app, "home"));

        // Switch on, ad not loaded: nothing shows and the home screen is told so.
        app.getSharedPreferences("ourdefault_game_config", 0).edit().putString("home_enter_ad", "1").commit();
        AppSettings.setHomeEnterAdShow(true);
        AdController.showAdIfAllowed(app, "首页进入", "home", "home_enter_ad", "1", "home_enter_load_type", "1");
        assertFalse(AppSettings.isHomeEnterAdShow());

        // A native slot is cleared and stays empty while no ad is loaded.
        FrameLayout slot = new FrameLayout(app);
        slot.addView(new TextView(app));
        AdController.showNativeAd(0, slot, "home", null, 1);
        // Runs the work that showNativeAd posted to the main looper before the slot is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void dayIndexCountsWholeDaysAcrossDaylightSaving() throws Exception {
        // The default zone is saved and restored in finally so the other tests keep theirs.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            // This span contains the zone's spring clock change, so it lasts 9 days minus one
            // hour. That is 215 hours, which a plain division by 24 would floor to 8.
            assertEquals(9, DateUtils.daysBetween(DateUtils.parseDate("2026-03-01", "yyyy-MM-dd"), DateUtils.parseDate("2026-03-10", "yyyy-MM-dd")));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}

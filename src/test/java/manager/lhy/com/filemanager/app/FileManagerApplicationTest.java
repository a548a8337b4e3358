/*
 * Checks what the application's own start leaves behind under Robolectric, which creates the
 * manifest's application class. It expects today's date stored as the first install time,
 * CodeService and AutoShowService requested, a working delete-record table, and five
 * recommendation cards in a fixed order.
 */
package manager.lhy.com.filemanager.app;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.AppConstants;
import app.ui.adapter.AppSettings;
import app.ui.adapter.DateUtils;
import manager.lhy.com.filemanager.model.bean.DeleteBean;
import manager.lhy.com.filemanager.model.bean.RecommendBean;
import manager.lhy.com.filemanager.view.activity.AppLockActivity;
import manager.lhy.com.filemanager.view.activity.BoostActivity;
import manager.lhy.com.filemanager.view.activity.CpuCoolActivity;
import manager.lhy.com.filemanager.view.activity.JunkCleanActivity;
import manager.lhy.com.filemanager.view.activity.NewFullScanActivity;
import manager.lhy.com.filemanager.view.service.AutoShowService;
import manager.lhy.com.filemanager.view.service.CodeService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManagerApplicationTest {

    @Test
    public void startStoresInstallDateStartsServicesOpensDatabaseAndListsRecommendations() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FileManagerApplication);
        assertEquals(DateUtils.getTodayDate(), AppSettings.getFirstInstallTime());

        List<String> started = new ArrayList<>();
        // Drains Robolectric's queue of started services. Intents without a component name are
        // skipped, and if a check fails the list is printed as the message.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null) {
                started.add(intent.getComponent().getClassName());
            }
        }
        assertTrue(started.toString(), started.contains(CodeService.class.getName()));
        assertTrue(started.toString(), started.contains(AutoShowService.class.getName()));

        // Exactly one row is expected afterwards, so the table must be empty when the test begins.
        FileManagerApplication.getDeleteBeanDao().insert(new DeleteBean(null, "/a", "/b", 1L, 0, "a", false));
        assertEquals(1, FileManagerApplication.getDeleteBeanDao().queryBuilder().list().size());

        // Appended once per process start: the last five are this start's cards.
        List<RecommendBean> cards = AppConstants.recommendList;
        List<Class> targets = new ArrayList<>();
        // subList throws if the list holds fewer than five entries. The comparison uses
        // Class.toString, so the expected string is built from the same classes in card order.
        for (RecommendBean card : cards.subList(cards.size() - 5, cards.size())) {
            targets.add(card.getActivityclass());
        }
        assertEquals("[" + JunkCleanActivity.class + ", " + BoostActivity.class + ", " + CpuCoolActivity.class + ", "
                + NewFullScanActivity.class + ", " + AppLockActivity.class + "]", targets.toString());
    }
}

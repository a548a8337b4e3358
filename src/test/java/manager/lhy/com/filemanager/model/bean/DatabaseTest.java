/*
 * Exercises the app's DAOs on a plain Application, so the app's own start does not run and each
 * test first opens the database itself. It checks that a recycle-bin row survives a round trip
 * field by field and is removed by delete. It also checks that locked apps and hidden images can
 * be found by the properties their callers filter on.
 */
package manager.lhy.com.filemanager.model.bean;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import manager.lhy.com.filemanager.app.FileManagerApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTest {

    @Before
    public void open() {
        // Needed before every test, because in this configuration no application start opens the
        // database.
        FileManagerApplication.initDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recycleBinRowsKeepBothPathsAndAreDeletedByKey() {
        // The key is null. The other arguments, as the checks below read them back, are the
        // original path, the path after deletion, the time, the type, the name and a false flag.
        DeleteBean bean = new DeleteBean(null, "/sdcard/a.txt", "/sdcard/.bin/a.txt", 1234L, 3, "a.txt", false);
        FileManagerApplication.getDeleteBeanDao().insert(bean);
        List<DeleteBean> rows = FileManagerApplication.getDeleteBeanDao().queryBuilder().list();
        assertEquals(1, rows.size());
        DeleteBean row = rows.get(0);
        assertEquals("/sdcard/a.txt", row.getBeforeDeletePath());
        assertEquals("/sdcard/.bin/a.txt", row.getAfterDeletePath());
        assertEquals(1234L, row.getDeleteTime());
        assertEquals(3, row.getType());
        assertEquals("a.txt", row.getName());
        FileManagerApplication.getDeleteBeanDao().delete(row);
        assertTrue(FileManagerApplication.getDeleteBeanDao().queryBuilder().list().isEmpty());
    }

    @Test
    public void lockedAppsAndHiddenImagesAreQueriedAsTheirCallersDo() {
        FileManagerApplication.getAppLockBeanDao().insert(new AppLockBean(null, "com.example.chat"));
        List<AppLockBean> locked = FileManagerApplication.getAppLockBeanDao().queryBuilder()
                .where(AppLockBeanDao.Properties.PackageName.eq("com.example.chat")).list();
        assertEquals(1, locked.size());

        // Two images in different folders, so the folder filter must leave out the Home one.
        FileManagerApplication.getSelectImageDao().insert(
                new SelectImage(null, "/sdcard/p.jpg", "/vault/Trip/p.jpg", "/vault/Trip/p.jpg", "p.jpg", "Trip", false));
        FileManagerApplication.getSelectImageDao().insert(
                new SelectImage(null, "/sdcard/q.jpg", "/vault/Home/q.jpg", "/vault/Home/q.jpg", "q.jpg", "Home", false));
        List<SelectImage> trip = FileManagerApplication.getSelectImageDao().queryBuilder()
                .where(SelectImageDao.Properties.FloderName.eq("Trip")).list();
        assertEquals(1, trip.size());
        assertEquals("/sdcard/p.jpg", trip.get(0).getImgPath());
        assertFalse(trip.get(0).getIsSelect());
    }
}

/*
 * greenDAO open helper whose schema upgrade first runs the superclass upgrade and then
 * DbMigrationHelper.migrate over six DAO classes. The migration helper gets a callback that
 * creates or drops all DaoMaster tables, passing through its ifNotExists or ifExists flag. A DAO
 * class reaches the migration only if it is in the list passed here.
 */
package app.ui.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import manager.lhy.com.filemanager.model.bean.AppLockBeanDao;
import manager.lhy.com.filemanager.model.bean.CompressImgDao;
import manager.lhy.com.filemanager.model.bean.DaoMaster;
import manager.lhy.com.filemanager.model.bean.DeleteBeanDao;
import manager.lhy.com.filemanager.model.bean.SelectImageDao;
import manager.lhy.com.filemanager.model.bean.SelectVideoDao;
import manager.lhy.com.filemanager.model.bean.VaultEntityDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseOpenHelper2 extends DaoMaster.OpenHelper {
    public DatabaseOpenHelper2(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // The callback acts on every table DaoMaster knows, not just the six classes listed.
        DbMigrationHelper.migrate(db, new DbMigrationHelper.MigrationCallback() {
            @Override
            public void createTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void dropTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, AppLockBeanDao.class,CompressImgDao.class,DeleteBeanDao.class,SelectImageDao.class,
                SelectVideoDao.class,VaultEntityDao.class);
    }
}

/*
 * Registers the six DAO classes with greenDAO and creates or drops all their tables together at
 * schema version 2. Sessions from newSession() share this master's database and its per-DAO config
 * map. OpenHelper subclasses get table creation for a brand-new database from onCreate.
 */
package manager.lhy.com.filemanager.model.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs of the app database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper; a higher value than the one stored in an existing database makes
     * Android run the helper's upgrade path.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AppLockBeanDao.createTable(db, ifNotExists);
        CompressImgDao.createTable(db, ifNotExists);
        DeleteBeanDao.createTable(db, ifNotExists);
        SelectImageDao.createTable(db, ifNotExists);
        SelectVideoDao.createTable(db, ifNotExists);
        VaultEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AppLockBeanDao.dropTable(db, ifExists);
        CompressImgDao.dropTable(db, ifExists);
        DeleteBeanDao.dropTable(db, ifExists);
        SelectImageDao.dropTable(db, ifExists);
        SelectVideoDao.dropTable(db, ifExists);
        VaultEntityDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO class registered here must also be built in DaoSession, which looks its config
        // up by class; an unregistered class fails there.
        registerDaoClass(AppLockBeanDao.class);
        registerDaoClass(CompressImgDao.class);
        registerDaoClass(DeleteBeanDao.class);
        registerDaoClass(SelectImageDao.class);
        registerDaoClass(SelectVideoDao.class);
        registerDaoClass(VaultEntityDao.class);
    }

    public DaoSession newSession() {
        // Session scope means the same row loaded twice in one session gives the same Java object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; upgrades
     * are left to subclasses.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false, because a brand-new database has no tables yet; a table that already existed
            // would make this CREATE fail.
            createAllTables(db, false);
        }
    }
}

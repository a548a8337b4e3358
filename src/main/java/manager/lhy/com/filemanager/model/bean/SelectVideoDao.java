/*
 * Maps SelectVideo to the SELECT_VIDEO table. The Properties ordinals, the column order in
 * createTable, the bind indexes in bindValues and the cursor offsets in readEntity all name the
 * same eight columns in the same order, so a change to one must be made to all. On insert the
 * greenDAO base class binds the entity through bindValues, then updateKeyAfterInsert copies the
 * new row id into it. On load it calls readKey and readEntity with the offset where this table's
 * columns start in the cursor.
 */
package manager.lhy.com.filemanager.model.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SELECT_VIDEO".
 */
public class SelectVideoDao extends AbstractDao<SelectVideo, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out rather
     * than use this constant.
     */
    public static final String TABLENAME = "SELECT_VIDEO";

    /**
     * Properties of entity SelectVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, equal to the readEntity cursor offset and one
         * less than the bindValues index; only Id is the primary key, kept in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bitmap = new Property(1, String.class, "bitmap", false, "BITMAP");
        public final static Property VideoPath = new Property(2, String.class, "videoPath", false, "VIDEO_PATH");
        public final static Property PrivacyPath = new Property(3, String.class, "privacyPath", false, "PRIVACY_PATH");
        public final static Property EncryptPath = new Property(4, String.class, "encryptPath", false, "ENCRYPT_PATH");
        public final static Property VideoName = new Property(5, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property FloderName = new Property(6, String.class, "floderName", false, "FLODER_NAME");
        public final static Property IsSelect = new Property(7, boolean.class, "isSelect", false, "IS_SELECT");
    }


    public SelectVideoDao(DaoConfig config) {
        super(config);
    }

    public SelectVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false, creating it again is
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row; IS_SELECT is the only
        // NOT NULL column, matching the primitive boolean field.
        db.execSQL("CREATE TABLE " + constraint + "\"SELECT_VIDEO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BITMAP\" TEXT," + // 1: bitmap
                "\"VIDEO_PATH\" TEXT," + // 2: videoPath
                "\"PRIVACY_PATH\" TEXT," + // 3: privacyPath
                "\"ENCRYPT_PATH\" TEXT," + // 4: encryptPath
                "\"VIDEO_NAME\" TEXT," + // 5: videoName
                "\"FLODER_NAME\" TEXT," + // 6: floderName
                "\"IS_SELECT\" INTEGER NOT NULL );"); // 7: isSelect
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SELECT_VIDEO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SelectVideo entity) {
        // Null fields below are skipped rather than bound, so clearing first leaves those
        // parameters NULL instead of the value from the previous entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite then picks a fresh row id for the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bitmap = entity.getBitmap();
        if (bitmap != null) {
            stmt.bindString(2, bitmap);
        }

        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(3, videoPath);
        }

        String privacyPath = entity.getPrivacyPath();
        if (privacyPath != null) {
            stmt.bindString(4, privacyPath);
        }

        String encryptPath = entity.getEncryptPath();
        if (encryptPath != null) {
            stmt.bindString(5, encryptPath);
        }

        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(6, videoName);
        }

        String floderName = entity.getFloderName();
        if (floderName != null) {
            stmt.bindString(7, floderName);
        }
        // The boolean goes in as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(8, entity.getIsSelect() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement version above, for the plain Android statement type;
     * the two bodies must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SelectVideo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bitmap = entity.getBitmap();
        if (bitmap != null) {
            stmt.bindString(2, bitmap);
        }

        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(3, videoPath);
        }

        String privacyPath = entity.getPrivacyPath();
        if (privacyPath != null) {
            stmt.bindString(4, privacyPath);
        }

        String encryptPath = entity.getEncryptPath();
        if (encryptPath != null) {
            stmt.bindString(5, encryptPath);
        }

        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(6, videoName);
        }

        String floderName = entity.getFloderName();
        if (floderName != null) {
            stmt.bindString(7, floderName);
        }
        stmt.bindLong(8, entity.getIsSelect() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so a NULL _id gives a null key rather than whatever getLong returns
        // for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SelectVideo readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull so NULL stays null; the last column is read
        // as a short, where 1 gives true and 0 gives false.
        SelectVideo entity = new SelectVideo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bitmap
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // privacyPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // encryptPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // videoName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // floderName
            cursor.getShort(offset + 7) != 0 // isSelect
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SelectVideo entity, int offset) {
        // Refreshes an existing entity in place with the same column rules as the constructing
        // readEntity, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBitmap(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrivacyPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEncryptPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideoName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFloderName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSelect(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(SelectVideo entity, long rowId) {
        // Puts the row id SQLite assigned into the entity, so a later update or delete of the same
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SelectVideo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SelectVideo entity) {
        // An entity without an id counts as never stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class issue UPDATE statements for this entity type.
        return true;
    }

}

/*
 * Maps SelectImage objects to rows of the SELECT_IMAGE SQLite table for greenDAO. Properties lists
 * the seven columns by index, and every step here relies on that order: bindValues writes fields
 * to statement slots 1 to 7, readEntity reads cursor columns offset+0 to offset+6, and createTable
 * declares them in the same sequence. A null id on insert lets SQLite assign the key, which
 * updateKeyAfterInsert copies back into the entity. Adding or moving a column means changing the
 * table SQL, Properties, both bindValues and both readEntity together.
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
 * DAO for table "SELECT_IMAGE".
 */
public class SelectImageDao extends AbstractDao<SelectImage, Long> {

    public static final String TABLENAME = "SELECT_IMAGE";

    /**
     * Properties of entity SelectImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name; ordinal 0 is the key column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ImgPath = new Property(1, String.class, "imgPath", false, "IMG_PATH");
        public final static Property EncryptPath = new Property(2, String.class, "encryptPath", false, "ENCRYPT_PATH");
        public final static Property PrivacacyPath = new Property(3, String.class, "privacacyPath", false, "PRIVACACY_PATH");
        public final static Property ImgName = new Property(4, String.class, "imgName", false, "IMG_NAME");
        public final static Property FloderName = new Property(5, String.class, "floderName", false, "FLODER_NAME");
        /**
         * The primitive boolean maps to a NOT NULL INTEGER column, so this column never holds SQL
         * NULL.
         */
        public final static Property IsSelect = new Property(6, boolean.class, "isSelect", false, "IS_SELECT");
    }


    public SelectImageDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on to AbstractDao; the one-argument form has none.
     */
    public SelectImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite never reuse the key of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"SELECT_IMAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IMG_PATH\" TEXT," + // 1: imgPath
                "\"ENCRYPT_PATH\" TEXT," + // 2: encryptPath
                "\"PRIVACACY_PATH\" TEXT," + // 3: privacacyPath
                "\"IMG_NAME\" TEXT," + // 4: imgName
                "\"FLODER_NAME\" TEXT," + // 5: floderName
                "\"IS_SELECT\" INTEGER NOT NULL );"); // 6: isSelect
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SELECT_IMAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SelectImage entity) {
        // Clearing first matters because a reused statement would otherwise keep old values in the
        // slots skipped below; cleared slots bind as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so the insert writes NULL there and SQLite picks the
        // next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String imgPath = entity.getImgPath();
        // Null strings are skipped the same way and stored as NULL.
        if (imgPath != null) {
            stmt.bindString(2, imgPath);
        }

        String encryptPath = entity.getEncryptPath();
        if (encryptPath != null) {
            stmt.bindString(3, encryptPath);
        }

        String privacacyPath = entity.getPrivacacyPath();
        if (privacacyPath != null) {
            stmt.bindString(4, privacacyPath);
        }

        String imgName = entity.getImgName();
        if (imgName != null) {
            stmt.bindString(5, imgName);
        }

        String floderName = entity.getFloderName();
        if (floderName != null) {
            stmt.bindString(6, floderName);
        }
        // The boolean always binds, as 1 or 0, which matches the NOT NULL column.
        stmt.bindLong(7, entity.getIsSelect() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SelectImage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(2, imgPath);
        }

        String encryptPath = entity.getEncryptPath();
        if (encryptPath != null) {
            stmt.bindString(3, encryptPath);
        }

        String privacacyPath = entity.getPrivacacyPath();
        if (privacacyPath != null) {
            stmt.bindString(4, privacacyPath);
        }

        String imgName = entity.getImgName();
        if (imgName != null) {
            stmt.bindString(5, imgName);
        }

        String floderName = entity.getFloderName();
        if (floderName != null) {
            stmt.bindString(6, floderName);
        }
        stmt.bindLong(7, entity.getIsSelect() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity start partway along a cursor row. Column offset+0 is _id, and
        // NULL maps to a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SelectImage readEntity(Cursor cursor, int offset) {
        // Each nullable column checks isNull first, because getLong on a NULL column returns 0; a
        // missing _id would otherwise look like key 0.
        SelectImage entity = new SelectImage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imgPath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // encryptPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // privacacyPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imgName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // floderName
            cursor.getShort(offset + 6) != 0 // isSelect
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SelectImage entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImgPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEncryptPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrivacacyPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFloderName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero value reads as true; the bind side only ever writes 1 or 0.
        entity.setIsSelect(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(SelectImage entity, long rowId) {
        // Copies the row id the database assigned back into the entity so it can later be updated
        // or deleted by key. For example, an insert with a null id that becomes row 5 leaves
        // getId() at 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SelectImage entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SelectImage entity) {
        // Unlike getKey, this calls getId directly, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

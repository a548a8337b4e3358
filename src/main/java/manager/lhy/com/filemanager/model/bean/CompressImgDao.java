/*
 * Maps CompressImg to the three-column COMPRESS_IMG table for greenDAO. createTable and dropTable
 * run the DDL, bindValues writes an entity into a statement by 1-based index, and readEntity
 * rebuilds or refreshes one from a cursor by 0-based offset. The key is the _id column, and
 * updateKeyAfterInsert copies the new row id back so later updates find the row. Property
 * ordinals, the CREATE column order, bind indices and cursor offsets must stay in step.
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
 * DAO for table "COMPRESS_IMG".
 */
public class CompressImgDao extends AbstractDao<CompressImg, Long> {

    public static final String TABLENAME = "COMPRESS_IMG";

    /**
     * Properties of entity CompressImg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the positions readEntity adds to its offset; the fourth argument
         * marks Id as the primary key, and the last one is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ImgPath = new Property(1, String.class, "imgPath", false, "IMG_PATH");
        public final static Property IsCompress = new Property(2, boolean.class, "isCompress", false, "IS_COMPRESS");
    }


    public CompressImgDao(DaoConfig config) {
        super(config);
    }

    public CompressImgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_COMPRESS is INTEGER NOT NULL holding 0 or 1, because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPRESS_IMG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IMG_PATH\" TEXT," + // 1: imgPath
                "\"IS_COMPRESS\" INTEGER NOT NULL );"); // 2: isCompress
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPRESS_IMG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CompressImg entity) {
        // Clearing first matters because null fields are skipped below; without it, a reused
        // statement would keep the previous entity's path.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound (NULL), so AUTOINCREMENT assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(2, imgPath);
        }
        // Parameter 3 is ordinal 2 plus one: true binds 1, false binds 0.
        stmt.bindLong(3, entity.getIsCompress() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CompressImg entity) {
        // Same binding for the platform SQLiteStatement type; both overloads must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(2, imgPath);
        }
        stmt.bindLong(3, entity.getIsCompress() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in a wider cursor, e.g. offset 3
        // reads the id from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CompressImg readEntity(Cursor cursor, int offset) {
        // getShort(...) != 0 turns the stored 0 or 1 back into a boolean; any other nonzero value
        // also reads as true.
        CompressImg entity = new CompressImg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imgPath
            cursor.getShort(offset + 2) != 0 // isCompress
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CompressImg entity, int offset) {
        // Refreshes an existing instance in place rather than making a new one, with the same null
        // handling as above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImgPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsCompress(cursor.getShort(offset + 2) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(CompressImg entity, long rowId) {
        // Writing the row id back makes hasKey() true, so later updates and deletes of this
        // instance target its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CompressImg entity) {
        // Unlike hasKey below, this accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CompressImg entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Moves DeleteBean records between objects and the seven-column DELETE_BEAN table for greenDAO.
 * createTable and dropTable issue the DDL. bindValues fills an insert or update statement by
 * 1-based index, and the two readEntity methods rebuild or refresh an entity from a cursor by
 * 0-based offset, so property ordinal n is bound at n+1 and read at offset+n. After an insert,
 * updateKeyAfterInsert stores the generated row id in the entity, which hasKey and getKey then
 * report.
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
 * DAO for table "DELETE_BEAN".
 */
public class DeleteBeanDao extends AbstractDao<DeleteBean, Long> {

    public static final String TABLENAME = "DELETE_BEAN";

    /**
     * Properties of entity DeleteBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 give each column's position; Id's fourth argument marks it as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BeforeDeletePath = new Property(1, String.class, "beforeDeletePath", false, "BEFORE_DELETE_PATH");
        public final static Property AfterDeletePath = new Property(2, String.class, "afterDeletePath", false, "AFTER_DELETE_PATH");
        public final static Property DeleteTime = new Property(3, long.class, "deleteTime", false, "DELETE_TIME");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property IsSelect = new Property(6, boolean.class, "isSelect", false, "IS_SELECT");
    }


    public DeleteBeanDao(DaoConfig config) {
        super(config);
    }

    public DeleteBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true makes the statement do nothing on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The nullable Java types Long and String map to nullable columns; the primitives long,
        // int and boolean map to INTEGER NOT NULL, with the boolean stored as 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"DELETE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BEFORE_DELETE_PATH\" TEXT," + // 1: beforeDeletePath
                "\"AFTER_DELETE_PATH\" TEXT," + // 2: afterDeletePath
                "\"DELETE_TIME\" INTEGER NOT NULL ," + // 3: deleteTime
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"NAME\" TEXT," + // 5: name
                "\"IS_SELECT\" INTEGER NOT NULL );"); // 6: isSelect
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELETE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeleteBean entity) {
        // Clearing first matters because null fields below are skipped; without it, a reused
        // statement would insert the previous entity's path or name.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id as NULL, so AUTOINCREMENT picks the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String beforeDeletePath = entity.getBeforeDeletePath();
        if (beforeDeletePath != null) {
            stmt.bindString(2, beforeDeletePath);
        }

        String afterDeletePath = entity.getAfterDeletePath();
        if (afterDeletePath != null) {
            stmt.bindString(3, afterDeletePath);
        }
        // Primitive fields are always bound, so these NOT NULL columns never receive NULL.
        stmt.bindLong(4, entity.getDeleteTime());
        stmt.bindLong(5, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        // isSelect has ordinal 6, so it binds at index 7, as 1 for true and 0 for false.
        stmt.bindLong(7, entity.getIsSelect() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeleteBean entity) {
        // Same binding for the platform statement type; both overloads must change together with
        // the column list.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String beforeDeletePath = entity.getBeforeDeletePath();
        if (beforeDeletePath != null) {
            stmt.bindString(2, beforeDeletePath);
        }

        String afterDeletePath = entity.getAfterDeletePath();
        if (afterDeletePath != null) {
            stmt.bindString(3, afterDeletePath);
        }
        stmt.bindLong(4, entity.getDeleteTime());
        stmt.bindLong(5, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        stmt.bindLong(7, entity.getIsSelect() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // For a cursor whose DELETE_BEAN columns start at offset 2, the id is read from column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeleteBean readEntity(Cursor cursor, int offset) {
        // Arguments follow constructor order, which matches column order: e.g. name comes from
        // offset+5 and isSelect from offset+6, where any nonzero short reads as true.
        DeleteBean entity = new DeleteBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // beforeDeletePath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // afterDeletePath
            cursor.getLong(offset + 3), // deleteTime
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.getShort(offset + 6) != 0 // isSelect
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeleteBean entity, int offset) {
        // Fills an existing instance in place; NULL id or text columns become null, while NOT NULL
        // columns are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBeforeDeletePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAfterDeletePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeleteTime(cursor.getLong(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsSelect(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DeleteBean entity, long rowId) {
        // Writes the new row id back so later updates and deletes of this instance target its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeleteBean entity) {
        // Unlike hasKey below, this accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeleteBean entity) {
        // A null entity throws a NullPointerException here; the key is present only after an
        // insert or a load from the table.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps VaultEntity objects to rows of the SQLite table VAULT_ENTITY through greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates, loads and refreshes. The column
 * order is set once and repeated in four places: the Properties ordinals 0–4, the columns in
 * createTable, the 1-based bind indexes 1–5 and the cursor offsets offset+0 to offset+4. Adding or
 * moving a column means changing all four together.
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
 * DAO for table "VAULT_ENTITY".
*/
public class VaultEntityDao extends AbstractDao<VaultEntity, Long> {

    public static final String TABLENAME = "VAULT_ENTITY";

    /**
     * Properties of entity VaultEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and maps to the column _id rather than id; each ordinal
         * equals the cursor offset used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Path = new Property(2, String.class, "path", false, "path");
        /**
         * Count and Type are primitive int, so they are never null and are bound and read without
         * null checks.
         */
        public final static Property Count = new Property(3, int.class, "count", false, "count");
        public final static Property Type = new Property(4, int.class, "type", false, "type");
    }


    public VaultEntityDao(DaoConfig config) {
        super(config);
    }
    
    public VaultEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Path is UNIQUE, so SQLite rejects a second row with the same path, while many rows may
        // hold a null path; AUTOINCREMENT gives a key to rows inserted without an id.
        db.execSQL("CREATE TABLE " + constraint + "\"VAULT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"path\" TEXT UNIQUE ," + // 2: path
                "\"count\" INTEGER NOT NULL ," + // 3: count
                "\"type\" INTEGER NOT NULL );"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VAULT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VaultEntity entity) {
        // Statements are reused across entities, so old values are cleared first; a null field
        // then stays unbound and is stored as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite chooses the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        // The bind index is the property ordinal plus one, so count at ordinal 3 goes to index 4.
        stmt.bindLong(4, entity.getCount());
        stmt.bindLong(5, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VaultEntity entity) {
        // Must bind exactly like the DatabaseStatement overload above, since either may be used
        // for the same table.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getCount());
        stmt.bindLong(5, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so a joined query can place
        // them after other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VaultEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first because Cursor.getLong on a NULL column
        // returns 0, not null.
        VaultEntity entity = new VaultEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.getInt(offset + 3), // count
            cursor.getInt(offset + 4) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VaultEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.getInt(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VaultEntity entity, long rowId) {
        // Writes the SQLite row id back into the entity, so after insert hasKey returns true and
        // later updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VaultEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VaultEntity entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh rows of this table.
        return true;
    }
    
}

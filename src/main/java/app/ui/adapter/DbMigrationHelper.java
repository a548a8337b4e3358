package app.ui.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema migration that keeps the rows: each listed table is copied to a temporary table, the
 * callback drops and creates all tables, and the columns the old and new tables share are copied
 * back. A new NOT NULL column without a default gets 0.
 */
public final class DbMigrationHelper {

    public interface MigrationCallback {
        void createTables(Database db, boolean ifNotExists);

        void dropTables(Database db, boolean ifExists);
    }

    private DbMigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase sqLiteDatabase, MigrationCallback callback,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqLiteDatabase);
        List<String> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // The table name is read from the DAO class's configuration.
            String table = new DaoConfig(db, daoClass).tablename;
            // Tables that do not exist yet are skipped; the callback creates them empty.
            if (tableExists(db, table)) {
                // An existing table with the copy's name would make CREATE ... AS fail, so it is
                // dropped first.
                db.execSQL("DROP TABLE IF EXISTS " + quote(tempName(table)));
                db.execSQL("CREATE TEMPORARY TABLE " + quote(tempName(table)) + " AS SELECT * FROM "
                        + quote(table));
                saved.add(table);
            }
        }
        // Dropping with ifExists true tolerates absent tables; afterwards, creating without IF NOT
        // EXISTS can run because nothing is left.
        callback.dropTables(db, true);
        callback.createTables(db, false);
        for (String table : saved) {
            restore(db, table);
        }
    }

    private static void restore(Database db, String table) {
        String temp = quote(tempName(table));
        List<String> oldColumns;
        // LIMIT 0 returns no rows but still gives the copy's column names.
        Cursor cursor = db.rawQuery("SELECT * FROM " + temp + " LIMIT 0", null);
        try {
            oldColumns = Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
        StringBuilder into = new StringBuilder();
        StringBuilder select = new StringBuilder();
        List<Object> args = new ArrayList<>();
        cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            while (cursor.moveToNext()) {
                String column = cursor.getString(cursor.getColumnIndex("name"));
                boolean notNull = cursor.getInt(cursor.getColumnIndex("notnull")) != 0;
                boolean noDefault = cursor.isNull(cursor.getColumnIndex("dflt_value"));
                String value;
                if (oldColumns.contains(column)) {
                    value = quote(column);
                } else if (notNull && noDefault) {
                    value = "?";
                    args.add(0);
                } else {
                    // New columns that are nullable or have a default are left out, so the table's
                    // default or NULL applies.
                    continue;
                }
                if (into.length() > 0) {
                    into.append(',');
                    select.append(',');
                }
                into.append(quote(column));
                select.append(value);
            }
        } finally {
            cursor.close();
        }
        // With no shared or required columns there is nothing to insert, but the copy is still
        // dropped.
        if (into.length() > 0) {
            db.execSQL("INSERT INTO " + quote(table) + " (" + into + ") SELECT " + select + " FROM " + temp,
                    args.toArray());
        }
        db.execSQL("DROP TABLE " + temp);
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static String tempName(String table) {
        return table + "_TEMP";
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}

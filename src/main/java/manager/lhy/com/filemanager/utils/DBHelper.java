/*
 * Opens antivirus_info.db at schema version 1 and creates one table that stores a response text
 * per unique MD5.
 */
package manager.lhy.com.filemanager.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {

        super(context, "antivirus_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The UNIQUE constraint on md5 is what lets DataSource's REPLACE INTO overwrite an
        // existing row instead of adding a second one.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS table_appinfo" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, md5 CHAR(50) UNIQUE, response_text TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}

/*
 * Stores and looks up text responses keyed by MD5 in the table DBHelper creates. saveResponse
 * opens the writable database on demand. findResponse works only once init or an earlier
 * saveResponse has opened it; otherwise its query fails inside the catch and null is returned.
 * Stored text is turned into a VirusResponse by LocalHostResponseParser on read.
 */
package manager.lhy.com.filemanager.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.ui.adapter.LocalHostResponseParser;

import manager.lhy.com.filemanager.model.bean.VirusResponse;

public class DataSource {

    private SQLiteDatabase database = null;
    private DBHelper dbHelper = null;
    private String[] fields = new String[]{"_id", "md5", "response_text"};
    public DataSource(Context context) {
        if (dbHelper == null){
            dbHelper = new DBHelper(context);
        } else {
            dbHelper.close();
            dbHelper = new DBHelper(context);
        }
    }
    /**
     * Opens the database only once; later calls keep the existing handle.
     */
    public synchronized void init(Context context) {
        if (database == null) {
            try {
                database = dbHelper.getWritableDatabase();
            } catch (SQLException e) {
                e.printStackTrace();
                if (database != null) {
                    database.close();
                    dbHelper.close();
                    database = null;
                }
            }
        }
    }
    private synchronized void endTransactionQuietly(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }
    /**
     * Null means no matching row, a database not yet opened, or an exception while querying or
     * parsing; the unique md5 allows at most one row.
     */
    public VirusResponse findResponse(String md5) {
        VirusResponse response = null;
        Cursor cursor = null;

        try {
            String[] selectionArgs = new String[]{md5};
            cursor = this.database.query("table_appinfo", this.fields, "md5 = ?", selectionArgs, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                response = parseResponse(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return response;
    }

    private static VirusResponse parseResponse(Cursor cursor) {
        String responseText = cursor.getString(cursor.getColumnIndex("response_text"));
        return LocalHostResponseParser.parse(responseText);
    }

    public void saveResponse(String MD5, String response) {
        try {
            SQLiteStatement statement;
            if (this.database == null) {
                this.database = this.dbHelper.getWritableDatabase();
            }

            this.database.beginTransaction();
            // REPLACE removes any row with the same md5 before inserting, so saving twice keeps
            // only the latest text, under a new _id.
            statement = this.database.compileStatement("REPLACE INTO table_appinfo (md5, response_text)" + "VALUES (?, ?);");
            statement.bindString(1, MD5);
            statement.bindString(2, response);
            statement.execute();
            statement.clearBindings();
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If setTransactionSuccessful was not reached, ending the transaction rolls the insert
            // back.
            this.endTransactionQuietly(database);
        }

    }

}

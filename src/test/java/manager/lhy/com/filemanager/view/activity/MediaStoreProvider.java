/*
 * In-memory ContentProvider that serves the media store for tests. Every insert lands in one files
 * table, and the images, audio and video URIs filter that table by media_type 1, 2 and 3.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The device's media store for the tests: one table of files, the images/video/audio URIs as views of it. */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override public boolean onCreate() {
        // SQLiteDatabase.create(null) gives a memory-only database, so each provider instance
        // starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                + " title TEXT, title_key TEXT, date_modified INTEGER, media_type INTEGER, is_music INTEGER DEFAULT 1)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        String path = uri.getPath();
        // The media kind comes from the URI path; any other path maps to 0, which leaves the table
        // unfiltered.
        int type = path.contains("/images/") ? 1 : path.contains("/audio/") ? 2 : path.contains("/video/") ? 3 : 0;
        String where = type == 0 ? "1" : "media_type = " + type;
        // A numeric last segment addresses one row, e.g. .../images/media/7 gives "media_type = 1
        // AND _id = 7".
        if (uri.getLastPathSegment().matches("\\d+")) {
            where += " AND _id = " + uri.getLastPathSegment();
        }
        // A caller's selection is bracketed so that its OR terms cannot escape the URI filter.
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("files", projection, where(uri, selection), args, null, null, order);
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        String path = uri.getPath();
        if (!values.containsKey("media_type")) {
            // Rows inserted without media_type take the kind of the URI they came through, so an
            // image insert shows up in image queries.
            values.put("media_type", path.contains("/images/") ? 1 : path.contains("/audio/") ? 2 : path.contains("/video/") ? 3 : 0);
        }
        Uri row = ContentUris.withAppendedId(uri, db.insert("files", null, values));
        // Observers registered on the URI hear about the new row.
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override public String getType(Uri uri) {
        return null;
    }
}

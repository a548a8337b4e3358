/*
 * Queries the media store once and copies each row into a Photo. Whatever was read is returned,
 * even when the query fails partway.
 */
package app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.model.bean.Photo;

public class PhotoLoader {

    /**
     * The media store's images, newest first, each pre-selected for the similar-photo clean-up
     * (the grouper clears the flag on the one photo per group that is kept). Time is in ms.
     */
    public static List<Photo> loadPhotos(Context context) {
        List<Photo> photos = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The projection order fixes the column indexes read below: 0 is the id, 1 the path, 2
            // the size and 3 the modified time.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return photos;
            }
            while (cursor.moveToNext()) {
                // DATE_MODIFIED is in seconds, so it is multiplied by 1000; 1500 becomes 1,500,000
                // ms.
                photos.add(new Photo(cursor.getLong(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getLong(3) * 1000, true));
            }
        } catch (RuntimeException ignored) {
        } finally {
            // The cursor is closed on every path, including after a swallowed RuntimeException,
            // and the photos read so far are then returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }
}

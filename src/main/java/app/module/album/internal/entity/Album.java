package app.module.album.internal.entity;

import android.database.Cursor;
import android.net.Uri;

/**
 * One media folder (MediaStore bucket) as listed by the album picker; the row with id -1 is the
 * folder of all media.
 */
public class Album {
    /**
     * Kept as text, since bucket ids are read from the cursor as strings.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_COUNT = "count";

    public final String id;
    public final Uri coverUri;
    public final String displayName;
    public long count;

    public Album(String id, Uri coverUri, String displayName, long count) {
        this.id = id;
        this.coverUri = coverUri;
        this.displayName = displayName;
        this.count = count;
    }

    /**
     * Reads the album at the cursor's current row (bucket_id, uri, bucket_display_name, count).
     */
    public static Album fromCursor(Cursor cursor) {
        // A null uri column is parsed as an empty string instead, so coverUri is never null.
        String uri = cursor.getString(cursor.getColumnIndex(COLUMN_URI));
        return new Album(
                cursor.getString(cursor.getColumnIndex("bucket_id")),
                Uri.parse(uri != null ? uri : ""),
                cursor.getString(cursor.getColumnIndex("bucket_display_name")),
                cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT)));
    }

    public boolean isAll() {
        // Called on the constant, so a null id gives false instead of throwing.
        return ALBUM_ID_ALL.equals(id);
    }
}

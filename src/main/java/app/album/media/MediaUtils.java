/*
 * Static media helpers: one turns a byte count into megabytes rounded to one decimal, the other
 * resolves a content or file Uri to a filesystem path through the MediaStore data column or the
 * Uri's own path.
 */
package app.album.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class MediaUtils {

    public static final String TAG = "b";

    /**
     * Example: 1572864 bytes divided by 1024 twice gives 1.5, formatted as "1.5" and parsed back
     * to 1.5f; the Locale.US format keeps the decimal separator a dot so Float.valueOf can read
     * it.
     */
    public static float getSizeInMB(long size) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        df.applyPattern("0.0");
        String readableFileSize = df.format((float) size / 1024 / 1024);
        Log.e(TAG, "getSizeInMB: " + readableFileSize);
        return Float.valueOf(readableFileSize.replaceAll(",", "."));
    }

    /**
     * @param uri uri对象，例如content://external/images/media/15933，或者 file:///storage/emulated/0/Pictures/xxx.jpg
     */
    public static String getPathFromUri(ContentResolver contentResolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        // content://external/images/media/15933
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the DATA column of the first row is read; a null cursor or an empty result
                // falls through to return null.
                cursor = contentResolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    return cursor.getString(columnIndex);
                }
            } finally {
                // Also runs on the early return inside try, so the cursor is closed whether or not
                // a row was found.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        } else {
            // file:///storage/emulated/0/Pictures/xxx.jpg
            return uri.getPath();//返回： /storage/emulated/0/Pictures/xxx.jpg
        }
    }
}

/*
 * Picasso transformation that shrinks a bitmap so its longer side is at most 1080 pixels while
 * keeping the aspect ratio. Bitmaps already within the limit are returned unchanged. The cache key
 * includes the board entry's object id, so each board object gets its own cached result.
 */
package app.classroom;

import android.graphics.Bitmap;

import app.mirodex.callback.AppLog;
import app.net.cmd.DrawCommand.BoardDetail;

import com.squareup.picasso.Transformation;

import java.util.Locale;

/**
 * 缩放图片，最长边不超过 1080
 */
public class ScaleTransform implements Transformation {

    public final RoomController parent;
    public final BoardDetail entry;

    public ScaleTransform(RoomController parent, BoardDetail entry) {
        this.parent = parent;
        this.entry = entry;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        AppLog.debug(parent.tag, String.format(Locale.getDefault(),
                "transform, source bitmap, width=%s, height=%s",
                width, height));

        int edge = 1080;
        if (Math.max(width, height) > edge) {
            int newHeight;
            int newWidth;
            if (width > height) {
                newWidth = edge;
                // Integer math truncates. For example, 2160x1440 becomes 1080x720 and 4000x3000
                // becomes 1080x810. A square image takes the else branch and ends up 1080x1080.
                newHeight = edge * height / width;
            } else {
                newHeight = edge;
                newWidth = edge * width / height;
            }
            Bitmap result = Bitmap.createScaledBitmap(source, newWidth, newHeight, false);
            // The source is recycled only when a new scaled bitmap replaces it, because Picasso
            // expects a transformation that returns a different bitmap to recycle its input.
            source.recycle();
            return result;
        }
        return source;
    }

    @Override
    public String key() {
        return new StringBuilder().append("transformation")
                .append(entry.object_id).toString();
    }
}

package app.main.base.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Image engine the album picker draws its thumbnails and previews with.
 */
public interface ImageLoader {

    /** Loads an animated image at a fixed size. */
    void loadSized(Context context, int width, int height, ImageView imageView, Uri imageUri);

    /** Loads a still image at a fixed size. */
    void loadBitmap(Context context, int width, int height, ImageView imageView, Uri imageUri);

    /** Loads a square thumbnail, showing the drawable while it loads. */
    void loadPlaceholder(Context context, int size, Drawable drawable, ImageView imageView, Uri imageUri);

    /** Loads a square thumbnail of an animated image, showing the drawable while it loads. */
    void loadFallback(Context context, int size, Drawable drawable, ImageView imageView, Uri imageUri);
}

/*
 * Loads a Uri into an ImageView through the request object that CommonUtils.getAppComponent
 * returns, each method building one RequestOptions and starting the load at once with into.
 * loadSized decodes an animated GIF, loadBitmap a Drawable, and the two square-size methods a
 * Bitmap that shows the given drawable while loading.
 */
package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import app.util.CommonUtils;
import app.main.base.image.ImageLoader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadSized(Context context, int width, int height, ImageView imageView, Uri imageUri) {
        // Override makes the decode use width by height instead of the view's measured size, and
        // HIGH priority moves this request ahead of normal ones in the queue.
        RequestOptions options = new RequestOptions().override(width, height).priority(Priority.HIGH);
        CommonUtils.getAppComponent(context)
                .asGif()
                .load(imageUri)
                .apply(options.fitCenter())
                .into(imageView);
    }

    @Override
    public void loadBitmap(Context context, int width, int height, ImageView imageView, Uri imageUri) {
        RequestOptions options = new RequestOptions().override(width, height).priority(Priority.HIGH);
        CommonUtils.getAppComponent(context)
                .asDrawable()
                .load(imageUri)
                .apply(options.fitCenter())
                .into(imageView);
    }


    @Override
    public void loadPlaceholder(final Context context, final int size, final Drawable drawable, ImageView imageView, Uri imageUri) {
        // Center crop fills the size-by-size square and trims the overflow: a 200x100 source at
        // size 100 keeps scale 1 and loses 50 pixels from each side.
        RequestOptions options = new RequestOptions()
                .override(size, size)
                .placeholder(drawable);
        CommonUtils.getAppComponent(context)
                .asBitmap()
                .load(imageUri)
                .apply(options.centerCrop())
                .into(imageView);
    }


    @Override
    public void loadFallback(final Context context, final int size, final Drawable drawable, ImageView imageView, Uri imageUri) {
        RequestOptions options = new RequestOptions()
                .override(size, size)
                .placeholder(drawable);
        CommonUtils.getAppComponent(context)
                .asBitmap()
                .load(imageUri)
                .apply(options.centerCrop())
                .into(imageView);
    }
}

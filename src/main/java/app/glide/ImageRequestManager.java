/*
 * Request manager that makes every builder it creates an ImageRequestBuilder and every options
 * object it stores an ImageRequestOptions, so chains started here keep the narrowed return types.
 * The typed entry points and the load overloads all pass through as, which is why their casts
 * hold.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every builder created here is the custom subclass, which makes the casts in asBitmap,
        // asDrawable and asGif valid.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public ImageRequestBuilder<GifDrawable> asGif() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    public ImageRequestBuilder<Drawable> loadFromString(String string) {
        return asDrawable().load(string);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Uri uri) {
        // Glide's base load(Uri) starts from asDrawable, which reaches as, so this cast holds, as
        // does the one in load(String).
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // A plain RequestOptions is copied into a fresh ImageRequestOptions through applyOptions,
        // so stored options always have the narrowed type; an instance already of that type is
        // stored without copying.
        if (toSet instanceof ImageRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new ImageRequestOptions().applyOptions(toSet));
        }
    }
}

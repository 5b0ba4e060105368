/*
 * Narrows Glide's request builder so every chained call returns this subclass rather than the base
 * RequestBuilder, keeping its own methods reachable through a whole chain. Each override forwards
 * to the superclass and casts the result; the cast holds because the superclass hands back this
 * builder or a clone of it, and a clone keeps the runtime class. Instances come from
 * ImageRequestManager.as, so chains started with asBitmap, asDrawable or asGif on that manager are
 * of this type.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    public ImageRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Cloning lets one configured builder start several loads without later changes leaking
     * between them; Object.clone keeps the runtime class, so the cast cannot fail.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Another name for the disk cache strategy setter, diskCacheStrategy.
     */
    public ImageRequestBuilder<TranscodeType> downsample(DiskCacheStrategy strategy) {
        // Overload resolution by parameter type keeps this apart from
        // downsample(DownsampleStrategy): a DiskCacheStrategy argument changes which data is
        // cached, not how the image is sampled when decoded.
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    /**
     * Merges the given options into this builder exactly as apply does; settings made here but not
     * in the argument are left as they are.
     */
    public ImageRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> options) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(options);

    }

    @Override
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean enabled) {
        return (ImageRequestBuilder<TranscodeType>) super.useAnimationPool(enabled);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (ImageRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> arg) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(arg);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * The Uri, Integer and String overloads are picked at compile time from the argument's static
     * type; any other model, or one held in an Object variable, lands here.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String someString) {
        return (ImageRequestBuilder<TranscodeType>) super.load(someString);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy decodeStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.downsample(decodeStrategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> error(int value) {
        // The int is a resource id shown when the load fails, while placeholder(int) takes one
        // shown during loading.
        return (ImageRequestBuilder<TranscodeType>) super.error(value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        // The optional transforms skip resource types they cannot transform instead of failing the
        // request.
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        return (ImageRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> priority(Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> ImageRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> signature(Key key) {
        // The key becomes part of the cache key, so changing it makes earlier cached results for
        // the same model miss.
        return (ImageRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        // With true the memory cache is neither read nor written for this request; the disk cache
        // still follows diskCacheStrategy.
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    /**
     * The single-transformation form marks the transformation as required.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> transform(final Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformation);
    }

}

package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import b.d.a.f_2;
import b.d.a.i;
import b.d.a.j;
import b.d.a.o.m;
import b.d.a.o.r;
import b.d.a.o.t.k;
import b.d.a.o.v.c.l;

import java.util.ArrayList;

/**
 * Request builder whose chained calls return this type, so custom methods stay reachable after any
 * standard call.
 */
public class ImageRequestBuilder<TranscodeType> extends i implements Cloneable {

    public ImageRequestBuilder(b.d.a.c_2 glide, j requestManager,
                        Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Named alias for the downsample strategy setter.
     */
    public ImageRequestBuilder<TranscodeType> downsample(k strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.f(strategy);
    }

    public ImageRequestBuilder<TranscodeType> applyOptions(b.d.a.s.a_2<?> options) {
        return (ImageRequestBuilder<TranscodeType>) super.E_2(options);

    }

    /**
     * Merging options goes through E_2 rather than the parent a(), so both paths behave the same.
     */
    @Override
    public b.d.a.s.a_2 a(b.d.a.s.a_2 other) {
        return (ImageRequestBuilder<TranscodeType>) super.E_2(other);
    }

    @Override
    public b.d.a.s.a_2 C(boolean enabled) {
        return (ImageRequestBuilder<TranscodeType>) super.C(enabled);
    }

    /**
     * Appends the listener instead of replacing existing ones; a null listener is ignored and
     * leaves the list untouched.
     */
    @Override
    public i D(b.d.a.s.d_2 listener) {
        if (listener != null) {
            if (H == null) {
                H = new ArrayList<>();
            }
            H.add(listener);
        }
        return this;
    }

    @Override
    public i E_2(b.d.a.s.a_2 arg) {
        return (ImageRequestBuilder<TranscodeType>) super.E_2(arg);
    }

    /**
     * J, L and M store the model directly and mark it as set, skipping any extra handling the
     * parent would do.
     */
    @Override
    public i J(Uri uri) {
        G = uri;
        J = true;
        return this;
    }

    @Override
    public i K(Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.K(resourceId);
    }

    @Override
    public i L(Object model) {
        G = model;
        J = true;
        return this;
    }

    @Override
    public i M(String someString) {
        G = someString;
        J = true;
        return this;
    }

    @Override
    public b.d.a.s.a_2 n() {
        return (ImageRequestBuilder<TranscodeType>) super.n();
    }

    /**
     * Copies go through the typed clone so the copy stays an ImageRequestBuilder.
     */
    @Override
    public b.d.a.s.a_2 d_5() {
        return clone();
    }

    @Override
    public b.d.a.s.a_2 e(Class resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.e(resourceClass);
    }

    @Override
    public b.d.a.s.a_2 f(k strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.f(strategy);
    }

    @Override
    public b.d.a.s.a_2 g(l decodeStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.g(decodeStrategy);
    }

    @Override
    public b.d.a.s.a_2 h(int value) {
        return (ImageRequestBuilder<TranscodeType>) super.h(value);
    }

    @Override
    public b.d.a.s.a_2 l() {
        return (ImageRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    public b.d.a.s.a_2 m() {
        return (ImageRequestBuilder<TranscodeType>) super.m();
    }

    @Override
    public b.d.a.s.a_2 p(int overrideWidth, int overrideHeight) {
        return (ImageRequestBuilder<TranscodeType>) super.p(overrideWidth, overrideHeight);
    }

    @Override
    public b.d.a.s.a_2 q(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.q(resourceId);
    }

    @Override
    public b.d.a.s.a_2 r(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.r(drawable);
    }

    @Override
    public b.d.a.s.a_2 s(f_2 priority) {
        return (ImageRequestBuilder<TranscodeType>) super.s(priority);
    }

    @Override
    public b.d.a.s.a_2 u(m option, Object value) {
        return (ImageRequestBuilder<TranscodeType>) super.u(option, value);
    }

    @Override
    public b.d.a.s.a_2 v(b.d.a.o.k key) {
        return (ImageRequestBuilder<TranscodeType>) super.v(key);
    }

    @Override
    public b.d.a.s.a_2 w(boolean skip) {
        return (ImageRequestBuilder<TranscodeType>) super.w(skip);
    }

    /**
     * Always applies the transformation with the flag true.
     */
    @Override
    public b.d.a.s.a_2 x(final r transformation) {
        return (ImageRequestBuilder<TranscodeType>) y(transformation, true);
    }

}

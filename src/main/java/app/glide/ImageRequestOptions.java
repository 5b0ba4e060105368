package app.glide;

import android.graphics.drawable.Drawable;

import b.d.a.f_2;
import b.d.a.o.m;
import b.d.a.o.r;
import b.d.a.o.t.k;
import b.d.a.o.v.c.l;
import b.d.a.s.e_2;

/**
 * Request options whose chained calls keep returning this type.
 */
public final class ImageRequestOptions extends e_2 implements Cloneable {

    /**
     * Every override re-casts the parent result so chained calls keep this type.
     */
    @Override
    public b.d.a.s.a_2 B(r[] transformations) {
        return (ImageRequestOptions) super.B(transformations);
    }

    @Override
    public b.d.a.s.a_2 C(boolean enabled) {
        return (ImageRequestOptions) super.C(enabled);
    }

    public ImageRequestOptions applyOptions(b.d.a.s.a_2<?> options) {
        return (ImageRequestOptions) super.a(options);
    }

    @Override
    public b.d.a.s.a_2 a(b.d.a.s.a_2 other) {
        return (ImageRequestOptions) super.a(other);
    }

    @Override
    public b.d.a.s.a_2 b() {
        return (ImageRequestOptions) super.b();
    }

    @Override
    public b.d.a.s.a_2 c() {
        return (ImageRequestOptions) super.c();
    }

    /**
     * Clone goes through the copy method, so the copy keeps this subclass type.
     */
    @Override
    public Object clone() {
        return (ImageRequestOptions) super.d_5();
    }

    @Override
    public b.d.a.s.a_2 d_5() {
        return (ImageRequestOptions) super.d_5();
    }

    @Override
    public b.d.a.s.a_2 e(Class resourceClass) {
        return (ImageRequestOptions) super.e(resourceClass);
    }

    @Override
    public b.d.a.s.a_2 f(k strategy) {
        return (ImageRequestOptions) super.f(strategy);
    }

    @Override
    public b.d.a.s.a_2 g(l decodeStrategy) {
        return (ImageRequestOptions) super.g(decodeStrategy);
    }

    @Override
    public b.d.a.s.a_2 h(int value) {
        return (ImageRequestOptions) super.h(value);
    }

    @Override
    public b.d.a.s.a_2 i() {
        return (ImageRequestOptions) super.i();
    }

    /**
     * Sets the flag directly and returns this instance instead of delegating to the parent.
     */
    @Override
    public b.d.a.s.a_2 k() {
        u = true;
        return this;
    }

    @Override
    public b.d.a.s.a_2 l() {
        return (ImageRequestOptions) super.l();
    }

    @Override
    public b.d.a.s.a_2 m() {
        return (ImageRequestOptions) super.m();
    }

    @Override
    public b.d.a.s.a_2 n() {
        return (ImageRequestOptions) super.n();
    }

    @Override
    public b.d.a.s.a_2 p(int overrideWidth, int overrideHeight) {
        return (ImageRequestOptions) super.p(overrideWidth, overrideHeight);
    }

    @Override
    public b.d.a.s.a_2 q(int resourceId) {
        return (ImageRequestOptions) super.q(resourceId);
    }

    @Override
    public b.d.a.s.a_2 r(Drawable drawable) {
        return (ImageRequestOptions) super.r(drawable);
    }

    @Override
    public b.d.a.s.a_2 s(f_2 priority) {
        return (ImageRequestOptions) super.s(priority);
    }

    @Override
    public b.d.a.s.a_2 u(m option, Object value) {
        return (ImageRequestOptions) super.u(option, value);
    }

    @Override
    public b.d.a.s.a_2 v(b.d.a.o.k key) {
        return (ImageRequestOptions) super.v(key);
    }

    @Override
    public b.d.a.s.a_2 w(boolean skip) {
        return (ImageRequestOptions) super.w(skip);
    }

    /**
     * Passes true as the second argument on every call; the parent's own choice for that flag is
     * not used.
     */
    @Override
    public b.d.a.s.a_2 x(r transformation) {
        return (ImageRequestOptions) y(transformation, true);
    }
}

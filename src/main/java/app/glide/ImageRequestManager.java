package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import b.d.a.i;
import b.d.a.j;
import b.d.a.p.h;
import b.d.a.p.m;
import b.d.a.s.e_2;

/**
 * Request manager that hands out ImageRequestBuilder instances so callers get the typed builder.
 */
public class ImageRequestManager extends j {
    public ImageRequestManager(b.d.a.c_2 glide, h lifecycle, m requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public i l(Class resourceClass) {
        // Every builder created here is the custom subclass, which makes the casts in m, n and o
        // valid.
        return new ImageRequestBuilder<>(d, this, resourceClass, e);
    }

    @Override
    public ImageRequestBuilder<Bitmap> m() {
        return (ImageRequestBuilder<Bitmap>) super.m();
    }

    @Override
    public i n() {
        return (ImageRequestBuilder<Drawable>) super.n();
    }

    @Override
    public i o() {
        // Same chain that GlideImageLoader.loadSized uses.
        return (ImageRequestBuilder) l(b.d.a.o.v.g.c_2.class).E_2(j.c);
    }

    public ImageRequestBuilder<Drawable> loadFromString(String string) {
        i builder = n();
        builder.M(string);
        return (ImageRequestBuilder<Drawable>) builder;
    }

    @Override
    public i q(Uri uri) {
        // Sets the model fields directly, as J(Uri) does on the builder.
        ImageRequestBuilder<Drawable> builder = (ImageRequestBuilder<Drawable>) n();
        builder.G = uri;
        builder.J = true;
        return builder;
    }

    @Override
    public i r(String string) {
        i builder = n();
        builder.M(string);
        return (ImageRequestBuilder<Drawable>) builder;
    }

    /**
     * Non-custom options are copied into ImageRequestOptions first, so stored defaults keep
     * chaining as the custom type.
     */
    @Override
    public void u(e_2 toSet) {
        if (toSet instanceof ImageRequestOptions) {
            super.u(toSet);
        } else {
            super.u(new ImageRequestOptions().applyOptions(toSet));
        }
    }
}

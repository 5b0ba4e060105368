package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import app.util.CommonUtils;
import app.main.base.image.ImageLoader;

import b.d.a.f_2;
import b.d.a.j;
import b.d.a.s.e_2;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadSized(Context context, int width, int height, ImageView imageView, Uri imageUri) {
        // Fixed target size at high priority; the same options are reused by loadBitmap.
        e_2 options = (e_2) new e_2().p(width, height).s(f_2.HIGH);
        CommonUtils.getAppComponent(context)
                .l(b.d.a.o.v.g.c_2.class)
                .E_2(j.c)
                .J(imageUri)
                .E_2(options.i())
                .I(imageView);
    }

    @Override
    public void loadBitmap(Context context, int width, int height, ImageView imageView, Uri imageUri) {
        e_2 options = (e_2) new e_2().p(width, height).s(f_2.HIGH);
        CommonUtils.getAppComponent(context)
                .n()
                .J(imageUri)
                .E_2(options.i())
                .I(imageView);
    }


    /**
     * Placeholder and fallback load identically: both show the given drawable while loading at a
     * square size.
     */
    @Override
    public void loadPlaceholder(final Context context, final int size, final Drawable drawable, ImageView imageView, Uri imageUri) {
        e_2 options = (e_2) new e_2()
                .p(size, size)
                .r(drawable);
        // Unlike loadSized, this path does not apply the extra step that loadSized sets on its
        // builder.
        CommonUtils.getAppComponent(context)
                .m()
                .J(imageUri)
                .E_2(options.c())
                .I(imageView);
    }


    @Override
    public void loadFallback(final Context context, final int size, final Drawable drawable, ImageView imageView, Uri imageUri) {
        e_2 options = (e_2) new e_2()
                .p(size, size)
                .r(drawable);
        CommonUtils.getAppComponent(context)
                .m()
                .J(imageUri)
                .E_2(options.c())
                .I(imageView);
    }
}

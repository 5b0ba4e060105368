package app.picasso;

import android.graphics.drawable.Drawable;

import app.mirodex.callback.AppLog;

import b.j.a.c0;

/**
 * Image target that only logs when a load is being prepared; it never sets the drawable it is
 * given.
 */
public class PicassoTarget implements c0 {

    @Override
    public void a(Drawable drawable) {
        AppLog.debug("PicassoTarget", "onPrepareLoad");
    }
}

/*
 * Base Picasso target that only logs in onPrepareLoad, leaving the load-result callbacks to
 * subclasses.
 */
package app.picasso;

import android.graphics.drawable.Drawable;

import app.mirodex.callback.AppLog;

import com.squareup.picasso.Target;

public abstract class PicassoTarget implements Target {

    @Override
    public void onPrepareLoad(Drawable drawable) {
        AppLog.debug("PicassoTarget", "onPrepareLoad");
    }
}

/*
 * A debounced click handler for the share tag: each single click logs a debug line and, if the tag
 * has a context, brings the app to the front through it.
 */
package app.ui.overlay;

import android.view.View;

import app.cache.DebouncedClickListener;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

public class ShareTagAction extends DebouncedClickListener{

    public final ShareScreenTagView tag;

    public ShareTagAction(ShareScreenTagView tag) {
        this.tag = tag;
    }

    @Override
    public void onSingleClick(View v) {
        AppLog.debug("DEBUG", "hello");
        if (tag.getContext() != null) CommonUtils.bringAppToFront(tag.getContext());
    }
}

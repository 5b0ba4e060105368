package app.cache;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;

/**
 * Default refresh initializer, used as a single shared instance; it adds nothing to the layouts it
 * is given.
 */
public final class DismissCallback implements DefaultRefreshInitializer {

    public static final DismissCallback INSTANCE = new DismissCallback();

    /** Every layout keeps the library's own defaults; the header and footer creators do the rest. */
    @Override
    public void initialize(Context context, RefreshLayout layout) {
    }
}

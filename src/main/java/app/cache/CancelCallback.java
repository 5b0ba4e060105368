/*
 * Supplies the default footer for the smart refresh layout library: a stateless shared instance
 * whose creator method builds a new ClassicsFooter for each refresh layout's context.
 */
package app.cache;

import android.content.Context;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;

public final class CancelCallback implements DefaultRefreshFooterCreator {

    public static final CancelCallback INSTANCE = new CancelCallback();

    @Override
    public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        return new ClassicsFooter(context);
    }
}

/*
 * Supplies the default header for the smart refresh layout library: a stateless shared instance
 * whose creator method builds a new ClassicsHeader for each refresh layout's context.
 */
package app.cache;

import android.content.Context;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

public final class ErrorCallback implements DefaultRefreshHeaderCreator {

    public static final ErrorCallback INSTANCE = new ErrorCallback();

    @Override
    public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        return new ClassicsHeader(context);
    }
}

/*
 * Drives a Scroller animation on the main thread: scrollTask, once posted, advances the scroller,
 * writes its current Y into the callback (cast to BasePageView) as scrollOffset and syncs its
 * position.
 */
package app.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Scroller;

import app.courseware.view.BasePageView;

public class FlingScroller {

    public final Scroller scroller;
    public final Handler handler;
    public ScrollCallback callback;

    public FlingScroller(Context context) {
        scroller = new Scroller(context);
        handler = new Handler(Looper.getMainLooper());
    }

    public final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                if (callback != null) {
                    int currY = scroller.getCurrY();
                    BasePageView pageView = (BasePageView) callback;
                    pageView.scrollOffset = currY;
                    pageView.syncScrollPosition();
                }
                // Reposts itself only while computeScrollOffset reports the animation still
                // running, even when no callback is set.
                handler.post(this);
            }
        }
    };

    public interface ScrollCallback {

    }

}

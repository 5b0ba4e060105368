/*
 * A Runnable that, when run, closes and detaches every PanoWebView and PanoPdfView child of the
 * given course page view and logs each child it visits; other children stay in place.
 */
package app.rtc.callbacks;

import android.view.View;

import com.welvavia.rtc.api.PanoCoursePageView;

import video.pano.rtc.api.PanoPdfView;
import video.pano.rtc.api.PanoWebView;
import video.pano.rtc.impl.PLogger;

public final class CoursePageCloser implements Runnable {

    public final PanoCoursePageView pageView;

    public CoursePageCloser(PanoCoursePageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public final void run() {
        PanoCoursePageView panoCoursePageView = this.pageView;
        // getChildCount is read again on each pass because removals shrink it; the i-- after a
        // removal makes the next pass revisit the same index, which now holds the child that
        // shifted down into it.
        for (int i = 0; i < panoCoursePageView.getChildCount(); i++) {
            View childAt = panoCoursePageView.getChildAt(i);
            PLogger.i("PanoCoursePageView", "closeall " + i + "," + childAt);
            if (childAt instanceof PanoWebView) {
                ((PanoWebView) childAt).close();
                PLogger.i("PanoCoursePageView", "closeall " + ((PanoWebView) childAt));
                panoCoursePageView.removeView(childAt);
                i--;
            }
            if (childAt instanceof PanoPdfView) {
                ((PanoPdfView) childAt).close();
                PLogger.i("PanoCoursePageView", "closeall " + ((PanoPdfView) childAt));
                panoCoursePageView.removeView(childAt);
                i--;
            }
        }
    }
}

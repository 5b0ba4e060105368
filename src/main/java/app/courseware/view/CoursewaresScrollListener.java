package app.courseware.view;

import com.welvavia.crm.room.coursewares.CoursewaresView;

import app.core.main.listener.PageChangeListener;

public final class CoursewaresScrollListener implements PageChangeListener {

    public final CoursewaresView coursewares;

    public CoursewaresScrollListener(CoursewaresView coursewares) {
        this.coursewares = coursewares;
    }

    @Override
    public final void onSizeChanged(int oldWidth, int oldHeight, int width, int height) {
        // Any size change lays out every page view again, and the sizes themselves are ignored.
        for (BasePageView pageView : coursewares.pageViews.values()) {
            coursewares.layoutPageView(pageView);
        }
    }
}

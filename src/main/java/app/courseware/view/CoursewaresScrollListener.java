package app.courseware.view;

import com.welvavia.crm.room.coursewares.CoursewaresView;

import app.core.room.callback.PageChangeListener;

public final class CoursewaresScrollListener implements PageChangeListener {

    public final CoursewaresView coursewares;

    public CoursewaresScrollListener(CoursewaresView coursewares) {
        this.coursewares = coursewares;
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Any scroll refreshes every page view, and the scroll values themselves are ignored.
        for (BasePageView pageView : coursewares.pageViews.values()) {
            coursewares.refreshPageView(pageView);
        }
    }
}

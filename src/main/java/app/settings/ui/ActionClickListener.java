/*
 * Forwards a click on whatever view it is attached to into a course refresh on the fragment it
 * holds.
 */
package app.settings.ui;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public ActionClickListener(CourseListFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshCourses();
    }

    public final CourseListFragment fragment;
}

/*
 * Stores a CourseListFragment together with one CourseRoom so the pair can be passed where a
 * CourseDeleteDialog.DeleteListener is expected.
 */
package app.settings.ui;

import app.net.cmd.CourseRoom;
import app.room.dialog.CourseDeleteDialog;

public class ProgressBinding implements CourseDeleteDialog.DeleteListener{
    public final CourseListFragment owner;
    public final CourseRoom course;

    public ProgressBinding(CourseListFragment f, CourseRoom e) {
        owner = f;
        course = e;
    }
}

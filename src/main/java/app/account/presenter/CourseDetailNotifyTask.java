/*
 * Carries a joined course from CoursePresenter.joinClass to the view: when run, it hands the
 * course to SessionView.onItem, and does nothing if the presenter has no view attached.
 */
package app.account.presenter;

import app.net.cmd.CourseRoom;
import app.presenter.view.SessionView;

/**
 * Notify view to enter course.
 */
public final class CourseDetailNotifyTask implements Runnable {
    public final CoursePresenter owner;
    public final CourseRoom course;

    public CourseDetailNotifyTask(CoursePresenter owner, CourseRoom course) {
        this.owner = owner;
        this.course = course;
    }

    @Override
    public final void run() {
        CoursePresenter presenter = owner;
        CourseRoom c = course;
        if (presenter.getView() != null) {
            ((SessionView) presenter.getView()).onItem(c);
        }
    }
}

/*
 * Delivers one loaded page of courses to the view: run passes the flag, the page info and the list
 * to SessionView.onList unchanged, and skips the call when no view is attached.
 */
package app.account.presenter;

import java.util.List;

import app.net.cmd.PageInfo;
import app.presenter.view.SessionView;

/**
 * Notify view to load course list.
 */
public final class CourseListNotifyTask implements Runnable {
    public final CoursePresenter owner;
    /**
     * CoursePresenter.getCourseList fills this with its refresh argument, not with a request
     * outcome.
     */
    public final boolean success;
    public final PageInfo page;
    public final List courses;

    public CourseListNotifyTask(CoursePresenter owner, boolean success, PageInfo page, List courses) {
        this.owner = owner;
        this.success = success;
        this.page = page;
        this.courses = courses;
    }

    @Override
    public final void run() {
        CoursePresenter presenter = owner;
        boolean ok = success;
        PageInfo pg = page;
        List list = courses;
        if (presenter.getView() != null) {
            ((SessionView) presenter.getView()).onList(ok, pg, list);
        }
    }
}

/*
 * Calls onDone on the CoursePresenter's view, cast to SessionView, unless that view has already
 * detached.
 */
package app.account.presenter;

import app.presenter.BasePresenter;
import app.presenter.view.SessionView;

public final class ViewRefresher implements Runnable {
    public final CoursePresenter owner;

    @Override
    public final void run() {
        BasePresenter presenter = this.owner;
        if (presenter.getView() != null) {
            ((SessionView) presenter.getView()).onDone();
        }
    }

    public ViewRefresher(CoursePresenter coursePresenter) {
        this.owner = coursePresenter;
    }
}

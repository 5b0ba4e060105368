/*
 * Delivers a boolean to the CoursePresenter's view, cast to SessionView, through onFlag, and is
 * skipped once the view has detached.
 */
package app.account.presenter;

import app.presenter.BasePresenter;
import app.presenter.view.SessionView;

public final class ViewEnabler implements Runnable {
    public final CoursePresenter owner;
    public final boolean enabled;
    @Override
    public final void run() {
        BasePresenter presenter = this.owner;
        if (presenter.getView() != null) {
            ((SessionView) presenter.getView()).onFlag(this.enabled);
        }
    }

    public ViewEnabler(CoursePresenter coursePresenter, boolean enabled) {
        this.owner = coursePresenter;
        this.enabled = enabled;
    }
}

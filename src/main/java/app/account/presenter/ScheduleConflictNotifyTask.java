/*
 * Delivers the non-zero code from CoursePresenter.joinClass to SessionView.onIndex, and skips the
 * call when no view is attached.
 */
package app.account.presenter;

import app.presenter.view.SessionView;

/**
 * Passes the join error code to the view.
 */
public final class ScheduleConflictNotifyTask implements Runnable {
    public final CoursePresenter owner;
    /**
     * Holds the server response code passed in by joinClass.
     */
    public final int position;

    public ScheduleConflictNotifyTask(CoursePresenter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        CoursePresenter presenter = owner;
        int pos = position;
        if (presenter.getView() != null) {
            ((SessionView) presenter.getView()).onIndex(pos);
        }
    }
}

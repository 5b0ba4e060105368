/*
 * Hands a newly created quick class from QuickClassTask to the view's onItemUpdate, reaching the
 * presenter through the task and skipping the call when no view is attached.
 */
package app.account.presenter;

import app.net.cmd.CourseRoom;

/**
 * Notify view of the created quick class.
 */
public final class QuickClassNotifyTask implements Runnable {
    public final QuickClassTask task;
    public final CourseRoom course;

    public QuickClassNotifyTask(QuickClassTask task, CourseRoom course) {
        this.task = task;
        this.course = course;
    }

    @Override
    public final void run() {
        QuickClassTask t = task;
        CourseRoom c = course;
        if (t.presenter.getView() != null) {
            t.presenter.getView().onItemUpdate(c);
        }
    }
}

/*
 * After a schedule request returns code 0, calls the view's onLoading through the task's presenter
 * if a view is attached.
 */
package app.account.presenter;

/**
 * Notifies the view that scheduling succeeded.
 */
public final class ScheduleSuccessTask implements Runnable {
    public final ScheduleCourseTask task;

    public ScheduleSuccessTask(ScheduleCourseTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ScheduleCourseTask t = task;
        if (t.presenter.getView() != null) {
            t.presenter.getView().onLoading();
        }
    }
}

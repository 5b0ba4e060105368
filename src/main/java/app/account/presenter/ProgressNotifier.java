/*
 * Passes an integer from a DeleteCourseTask to its presenter's view through onCount, and does
 * nothing if the view is gone.
 */
package app.account.presenter;

public final class ProgressNotifier implements Runnable {
    public final DeleteCourseTask owner;
    public final int progress;

    @Override
    public final void run() {
        if (this.owner.presenter.getView() != null) {
            this.owner.presenter.getView().onCount(this.progress);
        }
    }

    public ProgressNotifier(DeleteCourseTask owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }
}

/*
 * When run, calls the view's onLoggedOut with true through the LogoutTask2's presenter, if a view
 * is attached.
 */
package app.account.presenter;

/**
 * Tells the view to show its refreshing state.
 */
public final class ViewRefreshTask implements Runnable {
    public final LogoutTask2 task;

    public ViewRefreshTask(LogoutTask2 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        LogoutTask2 t = task;
        if (t.presenter.getView() != null) {
            t.presenter.getView().onLoggedOut(true);
        }
    }
}

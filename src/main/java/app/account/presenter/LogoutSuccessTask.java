/*
 * Passes the code of a successful cancel request to the view's onCodeVerified, if the view is
 * still attached; LogoutTask posts it only with code 0.
 */
package app.account.presenter;

public final class LogoutSuccessTask implements Runnable {

    public final LogoutTask task;

    public final int code;

    public LogoutSuccessTask(LogoutTask task, int code) {
        this.task = task;
        this.code = code;
    }

    @Override
    public final void run() {
        LogoutTask task = this.task;
        int code = this.code;
        if (task.presenter.getView() != null) {
            task.presenter.getView().onCodeVerified(code);
        }
    }
}

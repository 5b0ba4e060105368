/*
 * Calls PolluxApi.logout on a worker thread and, whatever the outcome, posts ViewRefreshTask to
 * the LogoutPresenter's handler.
 */
package app.account.presenter;

import app.mirodex.callback.AppLog;
import app.metrics.PolluxApi;

public class LogoutTask2 implements Runnable {
    public final LogoutPresenter presenter;

    public LogoutTask2(LogoutPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            String ret = PolluxApi.logout();
            AppLog.debug(presenter.tag, "logout ret: " + ret);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(presenter.tag, "request logout found error: " + e.getMessage());
        } finally {
            // Posted from finally, so it runs after an exception as well; there is no view check
            // at this point.
            presenter.handler.post(new ViewRefreshTask(this));
        }
    }
}

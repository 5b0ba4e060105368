package app.account.presenter;

import app.mirodex.callback.AppLog;
import app.metrics.PolluxApi;

/**
 * Logout outcome is ignored; the view is notified after the call whether it succeeded or not.
 */
public class LogoutTask implements Runnable {
    public final LogoutPresenter owner;

    public LogoutTask(LogoutPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            String ret = PolluxApi.logout();
            AppLog.debug(owner.tag, "logout ret: " + ret);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(owner.tag, "request logout found error: " + e.getMessage());
        } finally {
            owner.handler.post(new LogoutNotifier(this));
        }
    }
}

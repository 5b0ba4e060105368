/*
 * Gives the SSO check's response code to the presenter's view through onCouponCount, and skips the
 * call when no view is attached.
 */
package app.account.presenter;

public final class NotifyIntTask implements Runnable {
    
    public final CheckSsoEmailTask callback;
    public final int code;

    @Override
    public final void run() {
        if (callback.repo.getView() != null) {
            callback.repo.getView().onCouponCount(code);
        }
    }

    public NotifyIntTask(CheckSsoEmailTask callback, int code) {
        this.callback = callback;
        this.code = code;
    }
}

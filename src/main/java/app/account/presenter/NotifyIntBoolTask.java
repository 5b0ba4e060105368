/*
 * Passes a code and a flag to the login view's onLoginFlag if a view is still attached.
 */
package app.account.presenter;

import app.presenter.view.LoginView;

public final class NotifyIntBoolTask implements Runnable {
    
    public final LoginPresenter callback;
    public final int code;
    public final boolean flag;

    @Override
    public final void run() {
        // The attached view must be a LoginView, or the cast throws ClassCastException.
        if (callback.getView() != null) {
            ((LoginView) callback.getView()).onLoginFlag(code, flag);
        }
    }

    public NotifyIntBoolTask(LoginPresenter callback, int code, boolean flag) {
        this.callback = callback;
        this.code = code;
        this.flag = flag;
    }
}

/*
 * Forwards a login outcome to the view: run passes position, refresh and params unchanged to
 * LoginView.onLoginResult, and is skipped when the presenter has no view attached.
 */
package app.account.presenter;

import java.util.HashMap;

import app.presenter.view.LoginView;

/**
 * Notification UI to Reload data
 */
public final class ListReloadTask implements Runnable {
    public final LoginPresenter presenter;
    public final int position;
    public final boolean refresh;
    /**
     * Holds the caller's map itself, so changes the caller makes before the task runs are seen by
     * the view.
     */
    public final HashMap params;

    public ListReloadTask(LoginPresenter presenter, int position, boolean refresh, HashMap params) {
        this.presenter = presenter;
        this.position = position;
        this.refresh = refresh;
        this.params = params;
    }

    @Override
    public final void run() {
        LoginPresenter p = presenter;
        int pos = position;
        boolean r = refresh;
        HashMap map = params;
        if (p.getView() != null) {
            ((LoginView) p.getView()).onLoginResult(pos, r, map);
        }
    }
}

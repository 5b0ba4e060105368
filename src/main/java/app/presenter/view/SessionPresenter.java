/*
 * Binds BasePresenter to SessionView so getView returns that view type.
 */
package app.presenter.view;

import app.presenter.BasePresenter;

public abstract class SessionPresenter extends BasePresenter<SessionView> {

    public SessionPresenter(SessionView view) {
        super(view);
    }
}

/*
 * Binds BasePresenter to PasswordView so getView returns that view type.
 */
package app.presenter.view;

import app.presenter.BasePresenter;

public abstract class PasswordPresenter extends BasePresenter<PasswordView> {

    public PasswordPresenter(PasswordView view) {
        super(view);
    }
}

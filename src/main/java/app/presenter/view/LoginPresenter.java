/*
 * Binds BasePresenter to LoginView so getView returns that view type.
 */
package app.presenter.view;

import app.presenter.BasePresenter;

public abstract class LoginPresenter extends BasePresenter<LoginView> {

    public LoginPresenter(LoginView view) {
        super(view);
    }
}

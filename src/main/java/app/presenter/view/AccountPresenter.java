/*
 * Binds BasePresenter to AccountView so getView returns that view type.
 */
package app.presenter.view;

import app.presenter.BasePresenter;

public abstract class AccountPresenter extends BasePresenter<AccountView> {
    public AccountPresenter(AccountView view) {
        super(view);
    }
}

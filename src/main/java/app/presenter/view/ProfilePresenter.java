/*
 * Binds BasePresenter to ProfileView so getView returns that view type.
 */
package app.presenter.view;

import app.presenter.BasePresenter;

public abstract class ProfilePresenter extends BasePresenter<ProfileView> {

    public ProfilePresenter(ProfileView view) {
        super(view);
    }
}

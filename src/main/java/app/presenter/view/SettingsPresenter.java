/*
 * Binds BasePresenter to SettingsView so getView returns that view type.
 */
package app.presenter.view;

import app.presenter.BasePresenter;

public abstract class SettingsPresenter extends BasePresenter<SettingsView> {

    public SettingsPresenter(SettingsView view) {
        super(view);
    }
}

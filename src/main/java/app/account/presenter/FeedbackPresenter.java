package app.account.presenter;

import app.presenter.view.SettingsPresenter;
import app.presenter.view.SettingsView;

/**
 * Feedback presenter; adds only the constructor to SettingsPresenter.
 */
public class FeedbackPresenter extends SettingsPresenter {

    public FeedbackPresenter(SettingsView view) {
        super(view);
    }
}

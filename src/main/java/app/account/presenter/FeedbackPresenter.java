package app.account.presenter;

import app.cache.TaskRunner;
import app.presenter.view.SettingsPresenter;
import app.presenter.view.SettingsView;

/**
 * Feedback presenter; adds only the constructor to SettingsPresenter.
 */
public class FeedbackPresenter extends SettingsPresenter {

    public FeedbackPresenter(SettingsView view) {
        super(view);
    }

    /**
     * Sends the feedback on a worker thread; the result comes back through onSettingChanged.
     */
    public void sendFeedback(String type, boolean sendLog, String description) {
        TaskRunner.execute(new FeedbackSender(this, type, sendLog, description));
    }
}

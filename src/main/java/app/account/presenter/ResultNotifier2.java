package app.account.presenter;

/**
 * Delivers the feedback result on the handler thread.
 */
public final class ResultNotifier2 implements Runnable {
    public final FeedbackSender owner;
    public final boolean success;

    @Override
    public final void run() {
        // The view may have detached since this runnable was posted, so it is checked again here.
        if (this.owner.presenter.getView() != null) {
            this.owner.presenter.getView().onSettingChanged(this.success);
        }
    }

    public ResultNotifier2(FeedbackSender owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }
}

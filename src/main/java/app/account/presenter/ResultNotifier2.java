package app.account.presenter;

/**
 * Delivers the feedback result on the handler thread.
 */
public final class ResultNotifier2 implements Runnable {
    public final FeedbackSender owner;
    public final boolean success;

    @Override
    public final void run() {
        // No null check here; the view is checked only when the runnable is posted.
        this.owner.presenter.getView().onSettingChanged(this.success);
    }

    public ResultNotifier2(FeedbackSender owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }
}

package app.account.presenter;

/**
 * Main-thread signal that the privacy change finished.
 */
public final class NotifyFinishTask implements Runnable {
    
    public final ChangePrivacyTask callback;

    @Override
    public final void run() {
        // No view check; the poster checks before posting.
        callback.room.getView().onPhotoDone();
    }

    public NotifyFinishTask(ChangePrivacyTask callback) {
        this.callback = callback;
    }
}

package app.account.presenter;

/**
 * Main-thread signal that the privacy change finished.
 */
public final class NotifyFinishTask implements Runnable {
    
    public final ChangePrivacyTask callback;

    @Override
    public final void run() {
        // The view may have detached since posting, so check again here.
        if (callback.room.getView() != null) {
            callback.room.getView().onPrivacyChanged();
        }
    }

    public NotifyFinishTask(ChangePrivacyTask callback) {
        this.callback = callback;
    }
}

/*
 * Shows a text message on the view of the AvatarUploadTask's presenter, and does nothing if that
 * view has detached.
 */
package app.account.presenter;

public final class NotifyStringTask implements Runnable {
    
    public final AvatarUploadTask callback;
    public final String value;

    @Override
    public final void run() {
        if (callback.presenter.getView() != null) {
            callback.presenter.getView().showMessage(value);
        }
    }

    public NotifyStringTask(AvatarUploadTask callback, String value) {
        this.callback = callback;
        this.value = value;
    }
}

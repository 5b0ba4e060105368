/*
 * Tells the AvatarUploadTask's presenter to dismiss its progress indicator, with no view check
 * before the call.
 */
package app.account.presenter;

public final class NotifyVoidTask implements Runnable {
    
    public final AvatarUploadTask callback;

    @Override
    public final void run() {
        callback.presenter.dismissProgress();
    }

    public NotifyVoidTask(AvatarUploadTask callback) {
        this.callback = callback;
    }
}

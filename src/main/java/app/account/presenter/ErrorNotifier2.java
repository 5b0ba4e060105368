/*
 * Reports a failed file lookup to the DiskPresenter's PasswordView by calling onDiskFile with
 * null, and is skipped when the view has detached.
 */
package app.account.presenter;

import app.presenter.view.PasswordView;

public final class ErrorNotifier2 implements Runnable {
    public final DiskPresenter owner;

    @Override
    public final void run() {
        if (owner.getView() != null) {
            ((PasswordView) owner.getView()).onDiskFile(null);
        }
    }

    public ErrorNotifier2(DiskPresenter owner) {
        this.owner = owner;
    }
}

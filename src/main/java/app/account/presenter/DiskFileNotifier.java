/*
 * Carries one FileItem parsed by a DiskFileLoader to the disk presenter's view, cast to
 * PasswordView, and does nothing once the view has detached.
 */
package app.account.presenter;

import app.net.cmd.FileItem;
import app.presenter.view.PasswordView;

public final class DiskFileNotifier implements Runnable {
    public final DiskPresenter.DiskFileLoader callback;
    public final FileItem file;


    public DiskFileNotifier(DiskPresenter.DiskFileLoader callback, final FileItem file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void run() {
        // Only successful lookups arrive here; failed ones reach the view through ErrorNotifier2
        // as a null file.
        if (this.callback.owner.getView() != null) {
            ((PasswordView) this.callback.owner.getView()).onDiskFile(this.file);
        }
    }
}

/*
 * Hands a DirListing built by a DiskListLoader to the presenter's view, cast to PasswordView,
 * through onDirListing.
 */
package app.account.presenter;

import app.net.cmd.DirListing;
import app.presenter.view.PasswordView;

public final class DiskListNotifier implements Runnable {
    public final DiskPresenter.DiskListLoader callback;
    /**
     * Null when the request returned a non-zero code or threw, and the view receives that null
     * unchanged.
     */
    public final DirListing diskList;


    public DiskListNotifier(DiskPresenter.DiskListLoader callback, final DirListing diskList) {
        this.callback = callback;
        this.diskList = diskList;
    }

    /**
     * Casts to PasswordView and skips delivery when the view has detached.
     */
    @Override
    public final void run() {
        final PasswordView view = (PasswordView) this.callback.owner.getView();
        if (view != null) {
            view.onDirListing(this.diskList);
        }
    }
}

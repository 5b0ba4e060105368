package app.account.presenter;

import app.net.cmd.DirListing;
import app.presenter.view.PasswordView;

/**
 * Hands a disk listing to the view on the handler thread; the listing is null when the load
 * failed.
 */
public final class DiskListNotifier implements Runnable {
    public final DiskPresenter.DiskListLoader callback;
    public final DirListing diskList;


    public DiskListNotifier(DiskPresenter.DiskListLoader callback, final DirListing diskList) {
        this.callback = callback;
        this.diskList = diskList;
    }

    /**
     * Casts to PasswordView with no null check on the view.
     */
    @Override
    public final void run() {
        ((PasswordView) this.callback.owner.getView()).onPasswordInfo(this.diskList);
    }
}

/*
 * Forwards two flags and a count from IpCheckPresenter to the view's onAccountChecked, and does so
 * only while a view is attached.
 */
package app.account.presenter;

import app.presenter.view.AccountView;

public final class NotifyBoolIntTask implements Runnable {
    
    public final IpCheckPresenter callback;
    public final boolean first;
    public final boolean second;
    public final int count;

    @Override
    public final void run() {
        // The attached view must be an AccountView; any other type makes the cast throw
        // ClassCastException.
        if (callback.getView() != null) {
            ((AccountView) callback.getView()).onAccountChecked(first, second, count);
        }
    }

    public NotifyBoolIntTask(IpCheckPresenter callback, boolean first, boolean second, int count) {
        this.callback = callback;
        this.first = first;
        this.second = second;
        this.count = count;
    }
}

/*
 * Calls onProfileLoaded on the NicknameUpdater's view, cast to ProfileView, if a view is still
 * attached; the runnable carries no data of its own.
 */
package app.account.presenter;

import app.presenter.BasePresenter;
import app.presenter.view.ProfileView;

public final class ViewErrorNotifier implements Runnable {
    public final NicknameUpdater owner;
    @Override
    public final void run() {
        BasePresenter presenter = this.owner;
        if (presenter.getView() != null) {
            ((ProfileView) presenter.getView()).onProfileLoaded();
        }
    }

    public ViewErrorNotifier(NicknameUpdater nicknameUpdater) {
        this.owner = nicknameUpdater;
    }
}

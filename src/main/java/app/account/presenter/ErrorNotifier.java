/*
 * Posted by EditNameTask after a failed nickname change. When it runs, it calls onProfileError on
 * the NicknameUpdater's view, cast to ProfileView, if a view is still attached.
 */
package app.account.presenter;

import app.presenter.BasePresenter;
import app.presenter.view.ProfileView;

public final class ErrorNotifier implements Runnable {
    public final NicknameUpdater owner;
    @Override
    public final void run() {
        BasePresenter presenter = this.owner;
        if (presenter.getView() != null) {
            ((ProfileView) presenter.getView()).onProfileError();
        }
    }

    public ErrorNotifier(NicknameUpdater nicknameUpdater) {
        this.owner = nicknameUpdater;
    }
}

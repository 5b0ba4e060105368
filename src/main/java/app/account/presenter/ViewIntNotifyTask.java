/*
 * Passes an int from a ProfilePresenterImpl to CodeView.onCodeVerified when run, reading the view
 * through the BasePresenter type and skipping the call when no view is attached.
 */
package app.account.presenter;

import app.presenter.BasePresenter;
import app.presenter.view.CodeView;

/**
 * Passes an int result to the code view.
 */
public final class ViewIntNotifyTask implements Runnable {
    public final ProfilePresenterImpl presenter;
    public final int position;

    public ViewIntNotifyTask(ProfilePresenterImpl presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public final void run() {
        BasePresenter basePresenter = presenter;
        int pos = position;
        if (basePresenter.getView() != null) {
            ((CodeView) basePresenter.getView()).onCodeVerified(pos);
        }
    }
}

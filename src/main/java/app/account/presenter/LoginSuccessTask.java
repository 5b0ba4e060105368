/*
 * After a successful login, and only while the login view is still attached, turns auto-login on
 * in the preferences, saves the user's area and hands the profile to the view.
 */
package app.account.presenter;

import app.core.PrefsStore;
import app.net.cmd.UserProfile;

public final class LoginSuccessTask implements Runnable {
    public final LoginPresenter presenter;
    public final UserProfile user;

    public LoginSuccessTask(LoginPresenter presenter, UserProfile user) {
        this.presenter = presenter;
        this.user = user;
    }

    @Override
    public final void run() {
        LoginPresenter presenter = this.presenter;
        UserProfile user = this.user;
        if (presenter.getView() != null) {
            PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("auto_login", true);
            presenter.saveLoggedInArea(user.area);
            presenter.getView().onUserInfo(user);
        }
    }
}

/*
 * If the login view is still attached, turns on auto login in preferences, saves the profile's
 * area through the presenter and passes the profile to the view. If the view has detached, nothing
 * is stored.
 */
package app.account.presenter;

import app.core.PrefsStore;
import app.net.cmd.UserProfile;

public final class AutoLoginTask implements Runnable {
    
    public final LoginPresenter callback;
    public final UserProfile user;

    @Override
    public final void run() {
        if (callback.getView() != null) {
            PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("auto_login", true);
            callback.saveLoggedInArea(user.area);
            callback.getView().onUserInfo(user);
        }
    }

    public AutoLoginTask(LoginPresenter callback, UserProfile user) {
        this.callback = callback;
        this.user = user;
    }
}

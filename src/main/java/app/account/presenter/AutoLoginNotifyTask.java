/*
 * Delivers a fetched user profile to the login screen. If the presenter's view is still attached,
 * it turns on the auto_login preference, stores the user's area and only then hands the profile to
 * the view.
 */
package app.account.presenter;

import app.core.PrefsStore;
import app.net.cmd.UserProfile;

public final class AutoLoginNotifyTask implements Runnable {
    
    public final LoginPresenter callback;
    public final UserProfile user;

    @Override
    public final void run() {
        // When the view has detached, neither the preference nor the area is saved.
        if (callback.getView() != null) {
            PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("auto_login", true);
            callback.saveLoggedInArea(user.area);
            callback.getView().onUserInfo(user);
        }
    }

    public AutoLoginNotifyTask(LoginPresenter callback, UserProfile user) {
        this.callback = callback;
        this.user = user;
    }
}

package app.presenter.view;

import app.net.cmd.UserProfile;
import app.presenter.BaseView;

import java.util.HashMap;

/**
 * Callbacks covering user info, login flags and results, code counts and success.
 * Apart from onUserInfo, a screen overrides only the callbacks it shows; the others do nothing.
 */
public interface LoginView extends BaseView {
    void onUserInfo(UserProfile profile);

    default void onLoginFlag(int code, boolean success) {
    }

    default void onLoginResult(int code, boolean success, HashMap<String, String> result) {
    }

    default void onVerifyCodeSent(int type, int code) {
    }

    default void onLoginFailed() {
    }
}

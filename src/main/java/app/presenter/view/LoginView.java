package app.presenter.view;

import app.net.cmd.UserProfile;
import app.presenter.BaseView;

import java.util.HashMap;

/**
 * Callbacks covering user info, login flags and results, code counts and success.
 */
public interface LoginView extends BaseView {
    void onUserInfo(UserProfile profile);

    void onLoginFlag(int code, boolean success);

    void onLoginResult(int code, boolean success, HashMap<String, String> result);

    void onLoginCode(int count, int code);

    void onLoginSuccess();
}

/*
 * Performs a password login on the calling thread and hands the raw response to
 * LoginPresenter.handleLoginResult. The password is hashed with SHA-256 before it is sent, while
 * the plain password and the remember flag go to the result handler.
 */
package app.account.presenter;

import java.util.HashMap;
import java.util.Objects;

import app.core.ServerConfig;
import app.metrics.PolluxApi;
import app.util.CommonUtils;

/**
 * User login network task.
 */
public final class LoginRequestTask implements Runnable {
    public final LoginPresenter presenter;
    public final String username;
    public final String password;
    public final int area;
    public final boolean remember;

    public LoginRequestTask(LoginPresenter presenter, String username, String password, int area, boolean remember) {
        this.presenter = presenter;
        this.username = username;
        this.password = password;
        this.area = area;
        this.remember = remember;
    }

    @Override
    public final void run() {
        LoginPresenter p = presenter;
        String user = username;
        String pwd = password;
        int areaCode = area;
        boolean keep = remember;
        Objects.requireNonNull(p);
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/login";

        HashMap<String, String> params = new HashMap<>();
        params.put("X-AGENT", "201");
        HashMap<String, String> data = new HashMap<>();
        data.put("username", user);
        data.put("password", CommonUtils.sha256(pwd));
        // The area goes into the form only when it is positive and the username is not exactly 4
        // characters long: area 86 with "alice01" is sent, while with "abcd" it is left out.
        if (areaCode > 0 && user.length() != 4) {
            data.put("area", String.valueOf(areaCode));
        }
        String result = PolluxApi.postForm(url, params, data);
        p.handleLoginResult(result, keep, pwd);
    }
}

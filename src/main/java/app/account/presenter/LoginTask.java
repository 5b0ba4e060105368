/*
 * Logs in by email. It builds the login URL from the server config, posts the email and the
 * encoded password as a form, and passes the raw response straight to the presenter's
 * handleLoginResult on whichever thread runs this task.
 */
package app.account.presenter;

import java.util.HashMap;

import app.core.ServerConfig;
import app.metrics.PolluxApi;
import common.text.StringUtils;
import app.util.CommonUtils;

public final class LoginTask implements Runnable {
    
    public final LoginPresenter callback;
    public final String email;
    public final String password;
    public final boolean remember;

    @Override
    public final void run() {
        StringBuilder builder = new StringBuilder();
        String url = StringUtils.appendPath(ServerConfig.Holder.INSTANCE, builder, "pollux/email/login");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-AGENT", "201");
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        // Only the encoded password is sent; the plain one is passed to handleLoginResult together
        // with the remember flag.
        params.put("password", CommonUtils.encodePassword(password));
        callback.handleLoginResult(PolluxApi.postForm(url, headers, params), remember, password);
    }

    public LoginTask(LoginPresenter callback, String email, String password, boolean remember) {
        this.callback = callback;
        this.email = email;
        this.password = password;
        this.remember = remember;
    }
}

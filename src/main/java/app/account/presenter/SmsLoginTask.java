/*
 * Logs in with a phone number and an SMS code on the calling thread. On success it stores the
 * parsed profile as the shared session, persists it, reports a registration metric and posts
 * AutoLoginNotifyTask; failures go to LoginPresenter.onLoginFailed.
 */
package app.account.presenter;

import java.util.Objects;

import org.json.JSONObject;

import app.core.ServerConfig;
import app.metrics.MetricsReporter;
import app.metrics.PolluxApi;
import app.net.cmd.UserProfile;
import app.mirodex.callback.AppLog;

/**
 * SMS code login network task.
 */
public final class SmsLoginTask implements Runnable {
    public final LoginPresenter presenter;
    public final String userName;
    public final String password;
    public final int area;

    public SmsLoginTask(LoginPresenter presenter, String userName, String password, int area) {
        this.presenter = presenter;
        this.userName = userName;
        this.password = password;
        this.area = area;
    }

    @Override
    public final void run() {
        LoginPresenter p = presenter;
        String name = userName;
        String pwd = password;
        int areaCode = area;
        Objects.requireNonNull(p);

        try {
            String result = PolluxApi.loginByPhone(name, pwd, areaCode);
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if (code != 0) {
                AppLog.error(p.tag, "smsCodeLogin is failed !!!");
                ServerConfig.Holder.INSTANCE.postServerError(result);
                // A server rejection passes false to onLoginFailed, while the exception path below
                // passes true.
                p.onLoginFailed(false);
                return;
            }

            UserProfile profile = p.parseUserInfo(object.getString("result"));

            ServerConfig config = ServerConfig.Holder.INSTANCE;
            // The session is replaced and saved before the notify task is posted, so the view's
            // callback runs with the new profile in place.
            config.session = profile;
            config.saveSession(profile);

            MetricsReporter.reportRegister();

            // Notify result to UI.
            p.handler.post(new AutoLoginNotifyTask(p, profile));
        } catch (Exception e) {
            e.printStackTrace();
            p.onLoginFailed(true);
        } finally {
            // The finally block posts dismissProgress on every path, including the early return;
            // it is posted after AutoLoginNotifyTask on the same handler, so it runs after it.
            p.handler.post(() -> p.dismissProgress());
        }
    }
}

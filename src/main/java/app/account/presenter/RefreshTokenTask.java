/*
 * Logs in again with a stored id and token from a worker thread. On code 0 it parses the returned
 * user, makes it the shared session, persists it, reports the bind and posts AutoLoginTask. On a
 * non-zero code or any exception it calls the presenter's onLoginFailed directly on this worker
 * thread, not through the handler: false for a server refusal, true for a local error.
 */
package app.account.presenter;

import app.core.ServerConfig;
import app.metrics.MetricsReporter;
import app.metrics.PolluxApi;
import app.net.cmd.UserProfile;
import app.mirodex.callback.AppLog;

import common.text.StringUtils;

import org.json.JSONObject;

public final class RefreshTokenTask implements Runnable {

    public final LoginPresenter presenter;

    public final String id;

    public final String token;

    /**
     * When true, a non-zero code is also passed to postServerError; when false the refusal is only
     * logged before onLoginFailed(false).
     */
    public final boolean clearOnError;

    public RefreshTokenTask(LoginPresenter presenter, String id, String token, boolean clearOnError) {
        this.presenter = presenter;
        this.id = id;
        this.token = token;
        this.clearOnError = clearOnError;
    }

    @Override
    public final void run() {
        LoginPresenter presenter = this.presenter;
        String id = this.id;
        String token = this.token;
        boolean clearOnError = this.clearOnError;
        try {
            String resp = PolluxApi.refreshToken(id, token);
            AppLog.debug(presenter.tag, "refreshTokenLogin ret: " + resp);
            JSONObject json = new JSONObject(resp);
            int code = json.getInt("code");
            if (code != 0) {
                AppLog.error(presenter.tag, "refreshTokenLogin is failed !!!");
                if (clearOnError) {
                    ServerConfig.Holder.INSTANCE.postServerError(resp);
                }
                presenter.onLoginFailed(false);
            } else {
                UserProfile user = presenter.parseUserInfo(json.getString("result"));
                // The session is replaced and saved before the post, so the shared session already
                // holds this user by the time AutoLoginTask is queued.
                ServerConfig.Holder.INSTANCE.session = user;
                ServerConfig.Holder.INSTANCE.saveSession(user);
                MetricsReporter.reportBind();
                presenter.handler.post(new AutoLoginTask(presenter, user));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(presenter.tag, StringUtils.newBuilder("refreshTokenLogin error: ").append(e.getMessage()).toString());
            presenter.onLoginFailed(true);
        }
    }
}

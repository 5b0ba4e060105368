/*
 * Calls PolluxApi.deleteRequest on the account cancel URL with auth headers from a worker thread,
 * then routes the outcome to the main thread. Code 0 goes to LogoutSuccessTask. A non-zero code is
 * reported as a server error and passed to ViewIntNotifyTask. Any exception passes -1 to
 * ViewIntNotifyTask the same way.
 */
package app.account.presenter;

import app.core.ServerConfig;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

import common.text.StringUtils;

import org.json.JSONObject;

public class LogoutTask implements Runnable {

    public final ProfilePresenterImpl presenter;

    public LogoutTask(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            String resp = PolluxApi.deleteRequest(ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/account/cancel",
                    PolluxApi.authHeaders());
            AppLog.debug(presenter.tag, "logout ret: " + resp);
            JSONObject json = new JSONObject(resp);
            int code = json.getInt("code");
            // Nothing checks the view before posting; LogoutSuccessTask checks it when it runs.
            if (code != 0) {
                ServerConfig.Holder.INSTANCE.postServerError(resp);
                presenter.handler.post(new ViewIntNotifyTask(presenter, code));
            } else {
                presenter.handler.post(new LogoutSuccessTask(this, code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringUtils.logError(e, StringUtils.newBuilder("request logout found error: "), presenter.tag);
            presenter.handler.post(new ViewIntNotifyTask(presenter, -1));
        }
    }
}

/*
 * Sends an empty authenticated post to the account renewal URL from a worker thread. On code 0 it
 * reads exchangeId from result and posts it through VipSiteTokenSuccessTask. A non-zero code is
 * only reported as a server error and an exception is only logged, so on failure the view gets no
 * callback.
 */
package app.account.presenter;

import app.core.ServerConfig;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

import common.text.StringUtils;

import org.json.JSONObject;

public class VipSiteTokenTask implements Runnable {
    public final ProfilePresenterImpl presenter;

    public VipSiteTokenTask(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            String resp = PolluxApi.postEmpty(ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/account/renewal",
                    PolluxApi.authHeaders());
            AppLog.debug(presenter.tag, "requestVipSiteToken ret: " + resp);
            JSONObject json = new JSONObject(resp);
            int code = json.getInt("code");
            if (code == 0) {
                JSONObject childJson = json.getJSONObject("result");
                String exchangeId = childJson.getString("exchangeId");
                // Checked here and again when the task runs, since the view can be released in
                // between.
                if (presenter.getView() != null) {
                    presenter.handler.post(new VipSiteTokenSuccessTask(this, exchangeId));
                }
            } else {
                ServerConfig.Holder.INSTANCE.postServerError(resp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringUtils.logError(e, StringUtils.newBuilder("requestVipSiteToken, found error: "), presenter.tag);
        }
    }
}

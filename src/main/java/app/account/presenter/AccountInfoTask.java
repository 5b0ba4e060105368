/*
 * Fetches the account info on a worker thread and reads the response code. On code 0 it copies the
 * privacy setting into the shared session; on any other code it reports the response as a server
 * error. Whatever the outcome, the finally block posts the code to the main thread, where
 * AccountInfoResultTask hands it to the view. A thrown request or parse error ends as -1.
 */
package app.account.presenter;

import app.core.ServerConfig;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

import org.json.JSONObject;

public class AccountInfoTask implements Runnable {

    public final ProfilePresenterImpl presenter;

    public AccountInfoTask(ProfilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        int code = -1;
        try {
            String resp = PolluxApi.getAccountInfo();
            AppLog.debug(presenter.tag, "getAccountInfo ret: " + resp);
            JSONObject json = new JSONObject(resp);
            code = json.getInt("code");
            if (code == 0) {
                JSONObject childJson = json.getJSONObject("result");
                // optInt yields 0 when privacy is missing, but a missing cfg object throws, and
                // the code posted becomes -1.
                int privacy = childJson.getJSONObject("cfg").optInt("privacy");
                ServerConfig.Holder.INSTANCE.session.privacy = privacy;
            } else {
                ServerConfig.Holder.INSTANCE.postServerError(resp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(presenter.tag, "getAccountInfo, found error: " + e.getMessage());
            code = -1;
        } finally {
            if (presenter.getView() != null) {
                presenter.handler.post(new AccountInfoResultTask(this, code));
            }
        }
    }

}

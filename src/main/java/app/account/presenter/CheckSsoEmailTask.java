/*
 * Asks the server for SSO info on an email address and hands the response code to the view's
 * onCouponCount through the presenter's handler.
 */
package app.account.presenter;

import org.json.JSONObject;

import app.core.ServerConfig;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

public class CheckSsoEmailTask implements Runnable {

    public final CouponPresenterImpl repo;
    public final String email;

    public CheckSsoEmailTask(CouponPresenterImpl repo, String email) {
        this.repo = repo;
        this.email = email;
    }

    @Override
    public void run() {
        // Stays 0 if the request or the parse throws before the code is read, so the view then
        // receives 0.
        int code = 0;
        try {
            String ret = PolluxApi.getSsoInfo(email);
            AppLog.debug(repo.tag, "checkSsoEmail ret: " + ret);
            JSONObject jo = new JSONObject(ret);
            code = jo.getInt("code");
            // Codes -1 and 10404 pass quietly; any other code, 0 included, goes to
            // postServerError.
            if (code != -1 && code != 10404) {
                ServerConfig.Holder.INSTANCE.postServerError(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(repo.tag, "checkSsoEmail found error: " + e.getMessage());
        } finally {
            // Posted on every outcome with no view check here; NotifyIntTask checks the view when
            // it runs.
            repo.handler.post(new NotifyIntTask(this, code));
        }
    }

}

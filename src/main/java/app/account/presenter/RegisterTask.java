/*
 * Registers an account through the email endpoint or the other one, chosen by isEmail. Any nonzero
 * response code goes to postServerError, and the code, the mode and the params are then posted to
 * ListReloadTask on the presenter's handler.
 */
package app.account.presenter;

import java.util.HashMap;

import org.json.JSONObject;

import app.core.ServerConfig;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

public final class RegisterTask implements Runnable {
    
    public final LoginPresenter callback;
    public final boolean isEmail;
    public final HashMap params;

    @Override
    public final void run() {
        // Starting at -1 means a failure before the code is parsed still reads as a nonzero
        // result.
        int code = -1;
        try {
            String ret;
            if (isEmail) {
                ret = PolluxApi.registerByEmail(params);
            } else {
                ret = PolluxApi.registerAccount(params);
            }
            AppLog.debug(callback.tag, String.format("register, isEmail=%s, ret=%s", isEmail, ret));
            code = new JSONObject(ret).getInt("code");
            // Only 0 counts as success; for example, code 10400 goes to postServerError and is
            // still posted below.
            if (code != 0) {
                ServerConfig.Holder.INSTANCE.postServerError(ret);
            }
        } catch (Exception e) {
            AppLog.error(callback.tag, "register found error is: " + e.getMessage());
            // a caught error is always reported as a failure
            code = -1;
        } finally {
            // Queued with no view check, so the result is delivered whether registration
            // succeeded, failed or threw.
            callback.handler.post(new ListReloadTask(callback, code, isEmail, params));
        }
    }

    public RegisterTask(LoginPresenter callback, boolean isEmail, HashMap params) {
        this.callback = callback;
        this.isEmail = isEmail;
        this.params = params;
    }
}

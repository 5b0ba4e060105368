/*
 * Builds a JSON login request from the shared ServerConfig session and sends it through
 * ReliableApi, recording progress in the static AppService.loginStatus. The status becomes 3 on
 * entry, 4 when the send returns a negative code, and 5 after a successful send. After a
 * successful send the session token is also passed to the native side. The AppService argument is
 * not kept.
 */
package app.task;

import app.core.ServerConfig;
import app.mirodex.callback.AppLog;
import com.welvavia.crm.service.AppService;
import com.welvavia.reliable.ReliableApi;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask implements Runnable {

    public LoginTask(AppService appService) {
    }

    @Override
    public void run() {
        int token_error;
        AppService.loginStatus = 3;
        ServerConfig serverConfig = ServerConfig.Holder.INSTANCE;
        String str = serverConfig.session.id;
        // With no session id there is nothing to send, and loginStatus stays at 3.
        if (str == null) {
            return;
        }

        // The id must be a decimal integer string; for example "42" becomes uid 42.
        int uid = Integer.parseInt(str);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("uid", uid);
            jSONObject.put("client_type", 30);
            jSONObject.put("token", serverConfig.session.token);
            jSONObject.put("reconnect", 2);

            // keep the token out of the log
            JSONObject loggedBody = new JSONObject(jSONObject.toString());
            loggedBody.put("token", "***");
            AppLog.debug(AppService.TAG, "login request body" + loggedBody.toString());
            // The unmasked body is what gets sent, as bytes in the platform default charset. A
            // negative return is treated as failure.
            token_error = ReliableApi.jni_notifier_send_message(100, jSONObject.toString().getBytes());
            if (token_error < 0) {
                AppLog.debug(AppService.TAG, "send login message failed:" + token_error);
                AppService.loginStatus = 4;
                return;
            }
            AppLog.debug(AppService.TAG, "send login message success\n");
            AppService.loginStatus = 5;
            // The token is set only after the message was accepted, so a failed send leaves it
            // unset.
            ReliableApi.jni_notifier_set_token(serverConfig.session.token.getBytes());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}

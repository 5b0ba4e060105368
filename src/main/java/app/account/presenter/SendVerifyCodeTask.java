/*
 * Sends a verification code by email or SMS, chosen by whether the account contains '@'. It maps
 * known error codes to user messages, records the send time on success and always posts the code
 * and the type to VerifyCodeTask on the presenter's handler.
 */
package app.account.presenter;

import com.welvavia.crm.R;

import org.json.JSONObject;

import app.core.PrefsStore;
import app.core.ServerConfig;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

public final class SendVerifyCodeTask implements Runnable {
    
    public final LoginPresenter callback;
    public final String account;
    public final int type;
    public final int scene;

    @Override
    public final void run() {
        // For example, a@b takes the email path, while a digits-only account such as 12345 takes
        // the SMS path, which is the only path that uses scene.
        boolean isEmail = account.contains("@");
        int code = -1;
        try {
            String ret;
            if (isEmail) {
                ret = PolluxApi.sendEmailCode(type, account);
            } else {
                ret = PolluxApi.sendSmsCode(type, account, scene);
            }
            AppLog.debug(callback.tag, String.format("sendVerifyCode, account=%s, ret=%s", account, ret));
            code = new JSONObject(ret).getInt("code");
            if (code == 0) {
                PrefsStore prefs = PrefsStore.PrefsStoreHolder.INSTANCE;
                long currentTimeMillis = System.currentTimeMillis();
                // commit() writes the time under old_send_sms_time synchronously, blocking this
                // thread until the write is stored.
                prefs.prefs.edit().putLong("old_send_sms_time", currentTimeMillis).commit();
            } else if (code == 10408) {
                if (type == 5) {
                    callback.showError(CommonUtils.getString(isEmail ? R.string.email_not_register
                            : R.string.phone_not_register));
                } else if (type == 1) {
                    callback.showError(CommonUtils.getString(R.string.register_account_exist));
                }
            } else if (code == 10400) {
                // The invalid email or invalid phone message is chosen to match the path that was
                // taken.
                callback.showError(CommonUtils.getString(isEmail ? R.string.email_invalid : R.string.invalid_phone_number));
            } else {
                // Reached by every code except 0, 10408 and 10400.
                ServerConfig.Holder.INSTANCE.postServerError(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(callback.tag, "sendSmsCode found error is: " + e.getMessage());
            // a caught error is always reported as a failure
            code = -1;
        } finally {
            // Queued on every outcome, exceptions included, with no view check here.
            callback.handler.post(new VerifyCodeTask(callback, code, type));
        }
    }

    public SendVerifyCodeTask(LoginPresenter callback, String account, int type, int scene) {
        this.callback = callback;
        this.account = account;
        this.type = type;
        this.scene = scene;
    }
}

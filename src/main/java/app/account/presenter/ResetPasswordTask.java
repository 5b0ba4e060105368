/*
 * Resets a password on a worker thread, either by email or by phone. A non-zero server code is
 * reported as a server error, and an exception turns the code into -1. The outcome code and the
 * email flag are always posted to the main thread through NotifyIntBoolTask.
 */
package app.account.presenter;

import app.core.ServerConfig;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

import org.json.JSONObject;

public final class ResetPasswordTask implements Runnable {

    public final LoginPresenter presenter;

    public final boolean byEmail;

    public final String account;

    public final String verifyCode;

    public final String password;

    /**
     * Area is used only on the phone path; the email path ignores it.
     */
    public final int area;

    public ResetPasswordTask(LoginPresenter presenter, boolean byEmail, String account, String verifyCode, String password, int area) {
        this.presenter = presenter;
        this.byEmail = byEmail;
        this.account = account;
        this.verifyCode = verifyCode;
        this.password = password;
        this.area = area;
    }

    @Override
    public final void run() {
        LoginPresenter presenter = this.presenter;
        boolean byEmail = this.byEmail;
        String account = this.account;
        String verifyCode = this.verifyCode;
        String password = this.password;
        int area = this.area;
        int code = -1;
        try {
            String ret = null;
            if (byEmail) {
                ret = PolluxApi.resetPasswordByEmail(account, verifyCode, password);
            } else {
                ret = PolluxApi.resetPasswordByPhone(account, verifyCode, password, area);
            }
            AppLog.debug(presenter.tag, String.format("resetPassword, isEmail=%s, ret=%s", byEmail, ret));
            JSONObject resp = new JSONObject(ret);
            code = resp.getInt("code");
            if (code != 0) {
                ServerConfig.Holder.INSTANCE.postServerError(ret);
            }
        } catch (Exception e) {
            AppLog.error(presenter.tag, "resetPassword found error is: " + e.getMessage());
            code = -1;
        } finally {
            // Posting from finally means every path reports back, with no view check here. For
            // example, a response that fails to parse still posts code -1 together with the email
            // flag.
            presenter.handler.post(new NotifyIntBoolTask(presenter, code, byEmail));
        }
    }
}

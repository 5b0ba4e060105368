/*
 * Asks the server whether the public IP counts as mainland. It then posts the success flag, the
 * mainland flag and the area to the IpCheckPresenter through NotifyBoolIntTask.
 */
package app.account.presenter;

import android.os.Handler;

import org.json.JSONObject;

import app.mirodex.callback.AppLog;
import app.core.ServerConfig;
import app.metrics.PolluxApi;

public final class MainlandIpCheckTask implements Runnable {
    public final IpCheckPresenter owner;
    @Override
    public final void run() {
        IpCheckPresenter presenter = this.owner;
        // defaults reported when the check does not get through
        boolean isMainland = true;
        int area = 0;
        boolean isSuccess = false;
        try {
            String ret = PolluxApi.checkPublicIp();
            AppLog.debug(presenter.tag, "checkMainlandIP ret: " + ret);
            JSONObject result = new JSONObject(ret);
            if (result.getInt("code") == 0) {
                // This is set before the fields are read. If "mainland" is missing, getBoolean
                // throws, and the view still gets success true with mainland true and area 0.
                isSuccess = true;
                JSONObject retObject = result.getJSONObject("result");
                isMainland = retObject.getBoolean("mainland");
                // An absent "area" reads as 0, the same value as the failure default.
                area = retObject.optInt("area", 0);
                AppLog.error(presenter.tag, "checkMainlandIP result is: " + isMainland);
            } else {
                AppLog.error(presenter.tag, "checkMainlandIP is failed !!!");
                ServerConfig.Holder.INSTANCE.postServerError(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(presenter.tag, "checkMainlandIP error: " + e.getMessage());
        } finally {
            // Posted from finally and without a view check, so every run posts one notification,
            // whatever the reply.
            Handler handler = presenter.handler;
            NotifyBoolIntTask notifyTask = new NotifyBoolIntTask(presenter, isSuccess, isMainland, area);
            handler.post(notifyTask);
        }
    }

    public MainlandIpCheckTask(IpCheckPresenter presenter) {
        this.owner = presenter;
    }
}

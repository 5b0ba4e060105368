/*
 * Fetches the total and used network-disk size on a worker thread and posts both numbers to the
 * DiskPresenter's view through DiskSizeNotifier.
 */
package app.account.presenter;

import org.json.JSONObject;

import app.mirodex.callback.AppLog;
import app.core.ServerConfig;
import app.metrics.PolluxApi;

public class DiskSizeTask implements Runnable {
    public final DiskPresenter owner;


    public DiskSizeTask(DiskPresenter diskPresenter) {
        this.owner = diskPresenter;
    }

    @Override
    public void run() {
        // -1 marks an unknown value, and both numbers stay -1 after a non-zero code or any
        // exception.
        long total = -1;
        long used = -1;
        try {
            String ret = PolluxApi.getNetdiskSizeView();
            AppLog.debug(owner.tag, "getDiskSize ret: " + ret);
            JSONObject object = new JSONObject(ret);
            int code = object.getInt("code");
            if (code == 0) {
                JSONObject netdiskSize = object.getJSONObject("result");
                total = netdiskSize.getLong("total");
                // If "total" parses but "used" is missing, getLong throws after total is already
                // set. The view then gets the real total with used as -1.
                used = netdiskSize.getLong("used");
            } else {
                ServerConfig.Holder.INSTANCE.postServerError(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(owner.tag, "getDiskSize, found error: " + e.getMessage());
        } finally {
            if (owner.getView() != null) {
                owner.handler.post(new DiskSizeNotifier(this, total, used));
            }
        }
    }
}

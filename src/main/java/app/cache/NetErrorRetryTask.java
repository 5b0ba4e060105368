/*
 * Posted to the main thread when the APK download fails: shows the net_error string as a short
 * toast, then rebuilds and shows the update dialog.
 */
package app.cache;

import com.welvavia.crm.R;

import app.util.CommonUtils;

public final class NetErrorRetryTask implements Runnable {

    @Override
    public final void run() {
        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.net_error));

        this.updateChecker.showUpdateDialog();
    }

    public NetErrorRetryTask(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }

    public final UpdateChecker updateChecker;
}

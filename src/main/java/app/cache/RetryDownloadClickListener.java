/*
 * Update-button handler for the forced-update dialog: if a listener is set, it reports a positive
 * update-check result to it; the listener must be a StartupActivity.
 */
package app.cache;

import android.view.View;

import com.welvavia.crm.ui.activity.StartupActivity;

public class RetryDownloadClickListener implements View.OnClickListener {

    public final UpdateChecker updateChecker;

    public RetryDownloadClickListener(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }

    @Override
    public void onClick(View v) {
        if (updateChecker.listener != null) ((StartupActivity) updateChecker.listener).postUpdateCheckResult(true);
    }
}

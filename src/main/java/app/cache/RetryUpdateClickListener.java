/*
 * Update-button handler for the optional-update dialog; it behaves like
 * RetryDownloadClickListener, reporting a positive update-check result to the listener, which must
 * be a StartupActivity.
 */
package app.cache;

import android.view.View;

import com.welvavia.crm.ui.activity.StartupActivity;

public class RetryUpdateClickListener implements View.OnClickListener {

    public final UpdateChecker updateChecker;

    public RetryUpdateClickListener(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }

    @Override
    public void onClick(View v) {
        if (updateChecker.listener != null)
            ((StartupActivity) updateChecker.listener).postUpdateCheckResult(true);
    }
}

/*
 * Close-button handler for the optional-update dialog: dismisses the checker's dialog, then tells
 * the listener, which must be a StartupActivity, that the install was cancelled.
 */
package app.cache;

import android.view.View;

import com.welvavia.crm.ui.activity.StartupActivity;

public class CancelUpdateClickListener implements View.OnClickListener {

    public final UpdateChecker updateChecker;

    public CancelUpdateClickListener(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }

    @Override
    public void onClick(View v) {
        updateChecker.dialog.dismiss();
        if (updateChecker.listener != null) ((StartupActivity) updateChecker.listener).onInstallCancelled();
    }
}

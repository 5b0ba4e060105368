/*
 * Skips an update: sets the checker's cancelled flag, which stops the download loop after its
 * current write, dismisses the dialog, and tells the StartupActivity listener the install was
 * cancelled.
 */
package app.cache;

import android.view.View;

import com.welvavia.crm.ui.activity.StartupActivity;

public class SkipUpdateClickListener implements View.OnClickListener {

    public final UpdateChecker updateChecker;

    public SkipUpdateClickListener(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }

    @Override
    public void onClick(View v) {
        updateChecker.cancelled = true;
        updateChecker.dialog.dismiss();
        if (updateChecker.listener != null) ((StartupActivity) updateChecker.listener).onInstallCancelled();
    }
}

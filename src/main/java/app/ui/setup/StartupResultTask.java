/*
 * Applies the update-check outcome on the startup screen. With no download it sets dialogShown and
 * starts auto-login if the animation already ended. StartupAnimEndTask covers the other order, so
 * auto-login starts whichever of the two finishes last. With a download it shows the updating
 * dialog and starts it, and only a non-forced update gets a skip listener on the close button.
 */
package app.ui.setup;

import app.cache.SkipUpdateClickListener;
import com.welvavia.crm.ui.activity.StartupActivity;

public final class StartupResultTask implements Runnable {
    private final boolean startDownload;
    private final StartupActivity activity;


    public StartupResultTask(StartupActivity startupActivity, boolean startDownload) {
        this.activity = startupActivity;
        this.startDownload = startDownload;
    }


    public final void run() {
        // updateChecked just mirrors startDownload.
        activity.updateChecked = startDownload;
        if (!startDownload) {
            activity.dialogShown = true;
            if (activity.loginStarted) {
                activity.tryAutoLogin();
            }
        } else if (activity.installer.forceUpdate) {
            activity.installer.dialog.showUpdating();
            activity.installer.startDownload();
        } else {
            // optional update: the user may skip it
            activity.installer.dialog.showUpdating();
            activity.installer.dialog.closeButton.setOnClickListener(new SkipUpdateClickListener(activity.installer));
            activity.installer.startDownload();
        }
    }
}

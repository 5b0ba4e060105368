/*
 * Runs when the launcher animation ends. It sets loginStarted, and if StartupResultTask has
 * already set dialogShown it starts auto-login; otherwise StartupResultTask starts it later.
 */
package app.ui.setup;

import app.mirodex.callback.AppLog;
import com.welvavia.crm.ui.activity.StartupActivity;

public final class StartupAnimEndTask implements Runnable {
    private final StartupActivity activity;

    public StartupAnimEndTask(StartupActivity startupActivity) {
        this.activity = startupActivity;
    }

    @Override
    public final void run() {
        AppLog.debug(activity.logTag, "launcherAnim->onAnimationEnd");
        activity.loginStarted = true;
        if (activity.dialogShown) {
            activity.tryAutoLogin();
        }
    }
}

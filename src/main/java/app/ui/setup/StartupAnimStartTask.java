/*
 * Runs when the launcher animation starts. It clears loginStarted, then queues cleanup of expired
 * cache and an update check on TaskRunner.
 */
package app.ui.setup;

import app.cache.TaskRunner;
import app.cache.UpdateChecker;
import app.cache.UpdateCheckTask;
import app.filecache.CacheCleaner;
import app.mirodex.callback.AppLog;
import com.welvavia.crm.ui.activity.StartupActivity;

public final class StartupAnimStartTask implements Runnable {
    private final StartupActivity activity;

    public StartupAnimStartTask(StartupActivity startupActivity) {
        this.activity = startupActivity;
    }

    @Override
    public final void run() {
        AppLog.debug(activity.logTag, "launcherAnim->onAnimationStart");
        activity.loginStarted = false;
        TaskRunner.execute(CacheCleaner::cleanExpired);
        // The checker is stored on the activity, with the activity as its listener, before the
        // check is queued. StartupResultTask later reads installer from there.
        activity.installer = new UpdateChecker(activity);
        activity.installer.listener = activity;
        TaskRunner.execute(new UpdateCheckTask(activity.installer));
    }
}

/*
 * Timer task that flushes the shared CourseCache once a server is selected and enough time has
 * passed since the stored lastNormalLogTime. It does not write that time itself.
 */
package app.task;

import app.core.PrefsStore;
import app.core.ServerConfig;
import app.course.CourseCache;
import app.mirodex.callback.AppLog;
import com.welvavia.crm.service.AppService;

import java.util.TimerTask;

public class UploadLogTask extends TimerTask {
    public UploadLogTask(AppService appService) {
    }


    public void run() {
        long lastNormalLogTime = PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getLong("lastNormalLogTime", 0);
        // A serverId of -1 ends the task before the time check.
        if (ServerConfig.Holder.INSTANCE.serverId == -1) {
            return;
        }

        long ms = System.currentTimeMillis() - lastNormalLogTime;
        // upload at most once every 11 h 50 min
        if (ms < 3600000 * 12 - 600000) {
            return;
        }

        AppLog.debug(AppService.TAG, "uploadLogTask");
        CourseCache.Holder.INSTANCE.flush();
    }
}

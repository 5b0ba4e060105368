/*
 * Sends a nickname change to the server on a worker thread on behalf of a NicknameUpdater. On code
 * 0 it passes the new name to updateNickname. On any other code, or on an exception, it posts
 * ErrorNotifier, which tells the ProfileView of the error.
 */
package app.account.presenter;

import org.json.JSONObject;

import app.mirodex.callback.AppLog;
import app.core.ServerConfig;
import app.metrics.MetricsReporter;
import app.metrics.PolluxApi;
import common.text.StringUtils;

public final class EditNameTask implements Runnable {
    public final NicknameUpdater owner;
    public final String name;

    @Override
    public final void run() {
        NicknameUpdater nicknameUpdater = this.owner;
        String str = this.name;
        try {
            String string = PolluxApi.updateNickname(str);
            String str2 = "code";
            int i = new JSONObject(string).getInt(str2);
            // The metric is reported with the raw code before the branch, so failed renames are
            // counted too. An exception thrown before this point reports nothing.
            MetricsReporter.reportRename(str, i);
            if (i == 0) {
                nicknameUpdater.updateNickname(str);
            } else {
                AppLog.error(nicknameUpdater.tag, "editName is failed !!!");
                ServerConfig.Holder.INSTANCE.postServerError(string);
                nicknameUpdater.handler.post(new ErrorNotifier(nicknameUpdater));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Logged under the fixed "LOG_TAG_NET" tag rather than the updater's own tag.
            StringUtils.logError(e, new StringBuilder().append("editName, error:"), "LOG_TAG_NET");
            nicknameUpdater.handler.post(new ErrorNotifier(nicknameUpdater));
        }
    }

    public EditNameTask(NicknameUpdater nicknameUpdater, String str) {
        this.owner = nicknameUpdater;
        this.name = str;
    }
}

/*
 * Creates a netdisk folder under the given parent and reports the outcome to metrics. While a view
 * is attached, it posts the server's response code to ResultNotifier on the presenter's handler.
 */
package app.account.presenter;

import org.json.JSONObject;

import app.metrics.MetricsReporter;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

public class CreateFolderTask implements Runnable {

    public final DiskPresenter repo;
    public final String folderName;
    public final String parentId;
    public final long timestamp;

    public CreateFolderTask(DiskPresenter repo, String folderName, String parentId, long timestamp) {
        this.repo = repo;
        this.folderName = folderName;
        this.parentId = parentId;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        boolean success = false;
        // Posted as -1 when the request or the JSON parse throws before the code is read.
        int code = -1;
        try {
            String ret = PolluxApi.createNetdiskFolder(
                    folderName, parentId, timestamp);

            AppLog.debug(repo.tag, "createFolder ret: " + ret);
            JSONObject jo = new JSONObject(ret);
            code = jo.getInt("code");
            success = code == 0;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(repo.tag, "createFolder, found error: " + e.getMessage());
        } finally {
            // Reported for every attempt, including failures and exceptions, before the view check
            // and regardless of its result.
            MetricsReporter.reportCreateDir(folderName, success);

            if (repo.getView() != null) {
                repo.handler.post(new ResultNotifier(this, code));
            }
        }
    }
}

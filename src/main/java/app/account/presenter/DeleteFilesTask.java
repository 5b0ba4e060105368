/*
 * Sends the file list to the server and records the outcome in metrics under the delete_files
 * label. While a view is attached, it posts the response code to AreaNotifier on the presenter's
 * handler.
 */
package app.account.presenter;

import java.util.List;

import org.json.JSONObject;

import app.metrics.MetricsReporter;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

public class DeleteFilesTask implements Runnable {

    public final DiskPresenter repo;
    public final List files;

    public DeleteFilesTask(DiskPresenter repo, List files) {
        this.repo = repo;
        this.files = files;
    }

    @Override
    public void run() {
        boolean success = false;
        // Posted as -1 if the call or the parse throws first; success is true only for code 0.
        int code = -1;
        try {
            String ret = PolluxApi.getNetdiskAccountsByIds(files);
            AppLog.debug(repo.tag, "deleteDiskFiles ret: " + ret);
            JSONObject jo = new JSONObject(ret);
            code = jo.getInt("code");
            success = code == 0;

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(repo.tag, "deleteDiskFiles, found error: " + e.getMessage());
        } finally {
            // Runs on every attempt, so failed and thrown requests are counted too.
            MetricsReporter.reportCreateFile("delete_files", success);

            if (repo.getView() != null) {
                repo.handler.post(new AreaNotifier(this, code));
            }
        }
    }
}

/*
 * Background job for one upload: it tries the quick MD5 upload and only when that returns 20408
 * sends the full file, then reports the code to metrics. The finally block always posts message 18
 * with the code, which closes the progress dialog and shows the outcome.
 */
package app.upload;

import android.os.Message;

import app.metrics.MetricsReporter;
import app.mirodex.callback.AppLog;

import java.io.File;

public class UploadTask implements Runnable {
    public final UploadManager manager;
    public final long parentId;
    public final String prefix;
    public final File file;
    public final int type;

    public UploadTask(UploadManager manager, long parentId, String prefix, File file, int type) {
        this.manager = manager;
        this.parentId = parentId;
        this.prefix = prefix;
        this.file = file;
        this.type = type;
    }

    @Override
    public void run() {
        int resultCode = -1;
        try {
            resultCode = UploadManager.quickUploadFile(manager, parentId, prefix, file);
            if (resultCode == 20408) {
                resultCode = UploadManager.uploadFile2Disk(manager, type, parentId, prefix, file);
            }
            MetricsReporter.reportUpload(file, resultCode);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(UploadManager.TAG, "uploadFile, error: " + e.getMessage());
        } finally {
            AppLog.debug(UploadManager.TAG, "uploadFile, result code: " + resultCode);

            // If the full upload or the metrics call throws, the code posted is the last one
            // assigned, such as 20408, which the handler closes without a toast.
            Message msg = manager.handler.obtainMessage();
            msg.what = 18;
            msg.arg1 = resultCode;
            msg.sendToTarget();
        }
    }
}

/*
 * Upload progress listener that turns byte counts into a percentage and posts it, as message 17,
 * to the manager's main-thread handler, which updates the progress dialog.
 */
package app.upload;

import android.os.Message;

import app.mirodex.callback.AppLog;

public class ProgressListener implements UploadListener {
    public final UploadManager manager;

    public ProgressListener(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProgress(long totalBytes, long transferredBytes) {
        // Example: 500 of 2000 bytes gives 50000f / 2000 = 25; the cast truncates, so 999 of 1000
        // gives 99.
        int progress = (int) (100L * transferredBytes * 1.0f / totalBytes);
        AppLog.error(UploadManager.TAG, "onProgress: " + progress);
        Message msg = manager.handler.obtainMessage();
        msg.what = 17;
        msg.arg1 = progress;
        manager.handler.sendMessage(msg);
    }

    @Override
    public void onComplete() {
        ProgressNotifier.notifyComplete(this);
    }
}

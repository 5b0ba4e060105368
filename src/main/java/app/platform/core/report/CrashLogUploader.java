package app.platform.core.report;

import app.cache.FileUtils;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

import java.io.File;

import org.json.JSONObject;

/**
 * Sends the crash logs CrashHandler saved ("crash-&lt;time&gt;.log" in the crash folder) through
 * the feedback endpoint. Blocks on the network, so it runs off the main thread.
 */
public class CrashLogUploader {

    public static final String TAG = CrashLogUploader.class.getSimpleName();

    /**
     * An uploaded log moves to the uploaded-log folder so it is not sent again; a failed one stays
     * for the next call.
     */
    public static void upload() {
        File[] files = new File(FileUtils.getCrashDir()).listFiles();
        // listFiles gives null when the crash folder is missing or unreadable; then there is
        // nothing to send.
        if (files == null) {
            return;
        }
        File uploadedDir = new File(FileUtils.getUploadedDir());
        uploadedDir.mkdirs();
        for (File file : files) {
            String result = PolluxApi.uploadLog(1, null, "crash log", file.getAbsolutePath(), file.getName(), null,
                    false, false);
            try {
                // Only code 0 counts as success; a reply without a code reads as -1, so the file
                // stays.
                if (new JSONObject(result).optInt("code", -1) == 0) {
                    file.renameTo(new File(uploadedDir, file.getName()));
                }
            } catch (Exception e) {
                // A reply that cannot be parsed leaves the file where it is for the next upload.
                AppLog.error(TAG, "upload, bad reply for " + file.getName() + ": " + e.getMessage());
            }
        }
    }
}

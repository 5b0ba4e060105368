/*
 * Starts courseware downloads and tracks active ones: isDownloading treats a cw_id as in progress
 * while its key is in listeners, which the download runnable reads to detect cancellation and
 * clears when it finishes. download picks a URL by cw_type, builds a DownloadTask in the
 * courseware directory and hands it to TaskRunner.
 */
package app.cache;

import android.text.TextUtils;

import app.net.cmd.CwFileCommand;
import app.room.download.DownloadTask;

import java.util.HashMap;

public class CoursewareDownloader {
    public static final String TAG;
    public static volatile CoursewareDownloader instance;
    /**
     * Removing an entry is what stops a running transfer, at its next read.
     */
    public HashMap<Integer, DownloadListener> listeners = new HashMap<>();

    static {
        TAG = "k";
    }

    /**
     * Double-checked locking on the class, relying on the volatile field.
     */
    public static CoursewareDownloader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (CoursewareDownloader.class) {
            if (instance == null) {
                instance = new CoursewareDownloader();
            }
        }
        return instance;
    }

    public boolean isDownloading(int cwId) {
        return listeners.containsKey(cwId);
    }

    public void download(CwFileCommand info) {
        String url;
        // Type 4 with a package URL uses that URL, type 3 uses the converted URL, and all other
        // cases, including type 4 without a package URL, use the original.
        if (info.cw_type == 4 && !TextUtils.isEmpty(info.cw_package_url)) {
            url = info.cw_package_url;
        } else if (info.cw_type == 3) {
            url = info.cw_conv_url;
        } else {
            url = info.cw_ori_url;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String fileName = info.getDisplayName();
        int dotIndex = fileName.lastIndexOf(".");
        // Type 4 always saves as a zip: "notes.pdf" and "notes" both become "notes.zip".
        String saveName = info.cw_type == 4 ? (dotIndex < 0 ? fileName : fileName.substring(0, dotIndex)) + ".zip" : fileName;
        DownloadTask downloadInfo = new DownloadTask(url, saveName, FileUtils.getCoursewareDir());
        TaskRunner.execute(new CoursewareDownloadRunnable(this, info, downloadInfo));
    }

    public interface DownloadListener {
        void onPrepare();

        void onStart(long totalLength);

        void onResult(int cwId, int result);

        void onProgress(int percent);
    }
}

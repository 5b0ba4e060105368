package app.course;

import app.cache.FileUtils;
import app.core.PrefsStore;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

import java.io.File;

import org.json.JSONObject;

/**
 * Holds the per-course log files ("course_&lt;id&gt;_0.txt" in the course log directory) until
 * they are uploaded.
 */
public class CourseCache {
    public static final String TAG = CourseCache.class.getSimpleName();

    /** Uploaded logs are kept this long, for a later look, then deleted. */
    public static final long KEEP_UPLOADED_MS = 7L * 24 * 60 * 60 * 1000;

    /**
     * The holder class is loaded on first use, so INSTANCE is made lazily once, with the thread
     * safety of class initialisation.
     */
    public static class Holder {
        public static final CourseCache INSTANCE = new CourseCache();
    }

    /** Makes sure the course log directory exists, so a room can start writing its log. */
    public void load() {
        new File(FileUtils.getCourseLogDir()).mkdirs();
    }

    /** Makes sure the directory that uploaded logs move to exists. */
    public void prepare() {
        new File(FileUtils.getUploadedDir()).mkdirs();
    }

    /** Deletes uploaded logs older than KEEP_UPLOADED_MS. */
    public void clean() {
        File[] files = new File(FileUtils.getUploadedDir()).listFiles();
        // listFiles returns null when the directory is missing or cannot be read; then nothing is
        // deleted.
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - KEEP_UPLOADED_MS;
        for (File file : files) {
            // lastModified returns 0 when it cannot read the time, so such a file counts as old
            // and is deleted.
            if (file.lastModified() < oldest) {
                FileUtils.delete(file);
            }
        }
    }

    /**
     * Deletes one course log by its file name, e.g. "course_88_0.txt"; a missing file is ignored.
     */
    public void deleteFile(String fileName) {
        FileUtils.delete(new File(FileUtils.getCourseLogDir(), fileName));
    }

    /**
     * Uploads every pending course log through the feedback endpoint, which reads the meeting
     * number from the "course_" file name. An uploaded file moves to the uploaded-log directory so
     * the next run does not send it again; a failed one stays for the next run. Blocks on the
     * network, so it runs off the main thread.
     */
    public void flush() {
        File[] files = new File(FileUtils.getCourseLogDir()).listFiles();
        if (files != null) {
            File uploadedDir = new File(FileUtils.getUploadedDir());
            uploadedDir.mkdirs();
            for (File file : files) {
                String result = PolluxApi.uploadLog(1, null, null, file.getAbsolutePath(), file.getName(), null,
                        false, false);
                try {
                    // A reply that is not JSON, or has no code, counts as failed, and the file
                    // stays for the next run.
                    if (new JSONObject(result).optInt("code", -1) == 0) {
                        file.renameTo(new File(uploadedDir, file.getName()));
                    }
                } catch (Exception e) {
                    AppLog.error(TAG, "flush, bad reply for " + file.getName() + ": " + e.getMessage());
                }
            }
        }
        // UploadLogTask reads this time to space the periodic uploads about 12 hours apart.
        PrefsStore.PrefsStoreHolder.INSTANCE.prefs.edit()
                .putLong("lastNormalLogTime", System.currentTimeMillis()).apply();
    }
}

/*
 * Static entry points that take an upload listener together with byte counts, or a completion
 * signal.
 */
package app.upload;

/**
 * 进度通知者
 */
public final class ProgressNotifier {
    public static void notifyProgress(UploadListener listener, long totalBytes, long transferredBytes) {
    }

    public static void notifyComplete(UploadListener listener) {
    }
}

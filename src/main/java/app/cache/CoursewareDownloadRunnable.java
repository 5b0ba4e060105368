/*
 * Runs one courseware download on a worker thread. If the local file already exists it skips the
 * network; otherwise it streams the URL into a temporary file and renames that to the target name
 * on success. Progress and cancellation go through the listeners map owned by
 * CoursewareDownloader: the presence of the cw_id key is the cancel signal, checked before and
 * during the copy loop. At the end the runnable removes its listener from the map and reports 0
 * when the file was present or downloaded, and -1 on failure.
 */
package app.cache;

import app.mirodex.callback.AppLog;
import app.net.cmd.CwFileCommand;
import app.net.http.HttpClientConfig;
import app.room.download.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one courseware file and reports the result to the listener registered for it.
 */
public class CoursewareDownloadRunnable implements Runnable {
    /**
     * Supplies the listener fetched at the start and removed at the end; the checks during the
     * transfer read the map of CoursewareDownloader.instance.
     */
    public final CoursewareDownloader downloader;
    public final CwFileCommand info;
    public final DownloadTask downloadInfo;

    public CoursewareDownloadRunnable(CoursewareDownloader downloader, CwFileCommand info,
                                      DownloadTask downloadInfo) {
        this.downloader = downloader;
        this.info = info;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {
        int cwId = info.cw_id;
        String fileName = downloadInfo.fileName;
        // For type 4 the name without its extension is looked up locally
        String localName = info.cw_type == 4 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
        // 1: already present, 0: downloaded, -1: failed
        int result;
        // download() always gives type 4 names a ".zip" suffix, so lastIndexOf above finds a dot;
        // e.g. "lesson.zip" counts as present when "lesson" exists in the directory, and then only
        // the final onResult fires.
        if (new File(downloadInfo.directory, localName).exists()) {
            result = 1;
        } else {
            // Fetched once and kept in this local; removing the map entry later does not null it,
            // so cancellation is detected by the containsKey checks, not by this reference.
            CoursewareDownloader.DownloadListener listener = downloader.listeners.get(info.cw_id);
            if (listener != null) {
                listener.onPrepare();
            }
            String tag = FileUtils.TAG;
            AppLog.debug(tag, "download cfile url is " + downloadInfo.url);
            File dir = new File(downloadInfo.directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File tempFile = new File(dir, downloadInfo.tempFileName);
            File targetFile = new File(dir, downloadInfo.fileName);
            boolean success = false;
            Call call = null;
            InputStream input = null;
            FileOutputStream output = null;
            try {
                // A leftover temp file from an earlier attempt is replaced by a new empty one
                // before writing starts.
                if (tempFile.exists()) {
                    tempFile.delete();
                    tempFile.createNewFile();
                }
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(downloadInfo.url);
                // newBuilder shares the base client's connection pool and settings and overrides
                // only the timeouts for this call.
                OkHttpClient.Builder clientBuilder = HttpClientConfig.client.newBuilder();
                TimeUnit unit = TimeUnit.SECONDS;
                // A 5 second connect and a 15 second read timeout, on a builder seeded from the
                // shared client.
                clientBuilder.connectTimeout(5L, unit);
                clientBuilder.readTimeout(15L, unit);
                call = clientBuilder.build().newCall(requestBuilder.build());
                // execute() blocks this worker thread until the response headers arrive; network
                // errors throw and reach the catch, which deletes the target file.
                Response response = call.execute();
                ResponseBody body;
                // Only status 200 with a body proceeds; any other code, including other 2xx codes,
                // is handled as a failure.
                if (response.code() == 200 && (body = response.body()) != null) {
                    long total = body.contentLength();
                    AppLog.debug(tag, "download cw file, total length is " + total);
                    // If the listener is missing or the download was cancelled before the body is
                    // read, nothing is written and success stays false, so the result becomes -1.
                    if (listener != null && CoursewareDownloader.instance.listeners.containsKey(cwId)) {
                        AppLog.debug(tag, "download cw file start...");
                        listener.onStart(total);
                        byte[] buffer = new byte[2048];
                        output = new FileOutputStream(tempFile);
                        input = body.byteStream();
                        long lastNotifyTime = System.currentTimeMillis();
                        long downloaded = 0L;
                        // Stops early once the listener was removed (download cancelled)
                        while (CoursewareDownloader.instance.listeners.containsKey(cwId)) {
                            int read = input.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            output.write(buffer, 0, read);
                            downloaded += (long) read;
                            // Progress is throttled to at most one callback per 200 ms; e.g.
                            // 512000 bytes read of a total of 2048000 reports 25.
                            if (System.currentTimeMillis() - lastNotifyTime > 200L) {
                                lastNotifyTime = System.currentTimeMillis();
                                listener.onProgress((int) (100L * downloaded / total));
                            }
                        }
                        output.flush();
                        // The second check tells end of stream apart from a cancel that broke out
                        // of the loop early; only end of stream renames the temp file into place.
                        if (CoursewareDownloader.instance.listeners.containsKey(cwId)) {
                            AppLog.error(FileUtils.TAG, "download cw file is success");
                            listener.onProgress(100);
                            // The return value of renameTo is not used here; the
                            // targetFile.exists() test after the finally block decides the result.
                            tempFile.renameTo(targetFile);
                            success = true;
                        } else {
                            AppLog.error(FileUtils.TAG, "download is cancel: " + downloadInfo.url);
                            FileUtils.delete(targetFile);
                        }
                    } else {
                        AppLog.debug(tag, "download cw file has interrupted");
                    }
                } else {
                    AppLog.error(tag, "download cw file is failed, response code is " + response.code());
                    FileUtils.delete(targetFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error(FileUtils.TAG, "download found exception is " + e.getMessage());
                FileUtils.delete(targetFile);
            } finally {
                // Cancelling the call releases its connection whether or not the body was read to
                // the end.
                if (call != null) {
                    call.cancel();
                }
                // After a successful rename the temp name no longer exists, so this only removes
                // partial data left by a failed or cancelled transfer.
                FileUtils.delete(tempFile);
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception e) {
                    AppLog.error(FileUtils.TAG, "download cw finally found exception is " + e.getMessage());
                }
            }
            if (success && targetFile.exists()) {
                result = 0;
            } else {
                AppLog.error(CoursewareDownloader.TAG,
                        "download cw file result: " + downloadInfo.url + " download failed!!!");
                result = -1;
            }
        }
        // The listener is removed for every outcome, including an already present file, which ends
        // the in-progress state that isDownloading reports.
        CoursewareDownloader.DownloadListener listener = downloader.listeners.remove(cwId);
        String listenerName = listener != null ? listener.getClass().getSimpleName() : "null";
        AppLog.debug(CoursewareDownloader.TAG,
                "download result ori_url: " + info.cw_ori_url + " corn_url:" + info.cw_conv_url
                        + " package_url:" + info.cw_package_url + ", result: " + result
                        + ", listener: " + listenerName);
        if (listener != null) {
            // Both 1 and 0 are passed on as onResult(cwId, 0), so the listener cannot tell a
            // cached file from a fresh download; -1 is passed on unchanged.
            if (result != 1 && result != 0) {
                if (result == -1) {
                    listener.onResult(cwId, -1);
                }
            } else {
                listener.onResult(cwId, 0);
            }
        }
    }
}

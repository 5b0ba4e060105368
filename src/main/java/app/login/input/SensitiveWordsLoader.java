/*
 * Background task that starts the word-list download to <files dir>/mustfile/sensi_words.txt. It
 * wraps the caller's callback, the filter and a main-looper Handler in a WordsLoadCallback and
 * installs that as the DownloadManager's listener. It then enqueues an OkHttp call whose
 * DownloadCallback handles the response.
 */
package app.login.input;

import android.os.Handler;
import android.os.Looper;

import app.cache.FileUtils;
import app.net.http.HttpClientConfig;
import app.room.download.DownloadCallback;
import app.room.download.DownloadManager;
import app.room.download.DownloadTask;
import app.room.message.callback.ResultCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class SensitiveWordsLoader implements Runnable {
    public final SensitiveWordFilter owner;
    public final ResultCallback callback;

    @Override
    public final void run() {
        SensitiveWordFilter sensitiveWordFilter = this.owner;
        ResultCallback resultCallback = this.callback;
        String dir = FileUtils.getFilesDir() + File.separator + "mustfile" + File.separator;
        DownloadTask task = new DownloadTask(sensitiveWordFilter.wordsUrl, "sensi_words.txt", dir);
        Handler handler = new Handler(Looper.getMainLooper());
        WordsLoadCallback listener = new WordsLoadCallback(sensitiveWordFilter, resultCallback, handler);
        DownloadManager downloader = sensitiveWordFilter.loader;
        // Proceeds only if the filter still has a DownloadManager and its isRunning() reports
        // true; after release the manager is null, so nothing is requested.
        if (downloader == null || !downloader.isRunning()) {
            return;
        }
        downloader.running.set(false);
        downloader.listener = listener;
        // The read and connect timeouts below are 15 seconds, set on a copy of the shared client so
        // HttpClientConfig.client keeps its own settings.
        final long timeout = 15;
        final Request.Builder builder = new Request.Builder();
        builder.url(task.url);
        OkHttpClient okHttpClient = HttpClientConfig.client;
        OkHttpClient.Builder builder2 = okHttpClient.newBuilder();
        builder2.readTimeout(timeout, TimeUnit.SECONDS);
        builder2.connectTimeout(timeout, TimeUnit.SECONDS);
        // Storing the call on the manager is what lets SensitiveWordFilter.release cancel it.
        downloader.call = builder2.build()
                .newCall(builder.build());
        downloader.call.enqueue(new DownloadCallback(downloader, task, false));
    }

    public SensitiveWordsLoader(SensitiveWordFilter sensitiveWordFilter, ResultCallback resultCallback) {
        this.owner = sensitiveWordFilter;
        this.callback = resultCallback;
    }
}

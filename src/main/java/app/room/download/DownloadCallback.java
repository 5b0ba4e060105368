/*
 * Receives an OkHttp response and streams its body into a temporary file under the task's
 * directory, then renames it to the final name. Progress and results go back to the
 * DownloadManager's handler as messages: 1 when writing starts, 2 with a percentage, 3 with the
 * finished path, 4 on failure, and 5 after each attempt to stream a 200 response. The manager's
 * running flag doubles as a cancel signal. Writing stops as soon as it reads true, and every exit
 * path sets it to true.
 */
package app.room.download;

import app.mirodex.callback.AppLog;
import app.cache.FormatUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadCallback implements Callback {

    public final DownloadManager manager;

    public final DownloadTask task;
    public final boolean showProgress;

    public DownloadCallback(DownloadManager manager, DownloadTask task, boolean progress) {
        this.manager = manager;
        this.task = task;
        this.showProgress = progress;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Any status other than 200, including other 2xx codes, is treated as a failure.
        if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
            DownloadManager.sendEmptyMessage(manager, 1);

            InputStream is = null;    //输入流
            OutputStream os = null;    //输出流
            try {
                final long total = response.body().contentLength();    //文件总大小
                //如果缓存目录不存在，则进行创建
                File cacheDirectory = new File(task.directory);
                if (!cacheDirectory.exists()) {
                    cacheDirectory.mkdirs();
                }
                File file = new File(task.directory, task.tempFileName);
                //如果同名文件存在，则删除重新下载
                if (file.exists()) {
                    file.delete();
                    file.createNewFile();
                }
                os = new FileOutputStream(file);
                long sum = 0;    //累计下载大小
                int len ;    //每次读取的大小
                byte[] buf = new byte[2048];
                is = response.body().byteStream();
                long last = System.currentTimeMillis(); //上次发送消息的时间
                long now;
                // The cancel check comes before each read, so a cancel stops the loop within one
                // 2048-byte chunk.
                while (!manager.isRunning() && (len = is.read(buf)) != -1) {    //循环读取下载流，写入文件输出流
                    os.write(buf, 0, len);    //写入文件中
                    sum += len;
                    // Progress messages are throttled to at most one per 200 ms; for example,
                    // 51,200 of 204,800 bytes sends 25.
                    if (showProgress && System.currentTimeMillis() - last > 200) {    //超过200毫秒，发送一次Message，显示进度条
                        now = System.currentTimeMillis();
                        int percent = (int) ((100 * sum) / total);
                        DownloadManager.sendMessage(manager, 2, percent);
                        last = now;
                    }
                }
                os.flush();
                // Leaving the loop with the flag set means cancellation: the temp file is not
                // renamed and no completion message is sent.
                if (manager.isRunning()) { // 用户取消下载
                    return;
                }
                //如果用户不需要显示进度条，则直接将下载完成的消息发出，如果需要显示，则进度到100再发出该消息
                if (showProgress) {
                    DownloadManager.sendMessage(manager, 2, 100);
                }
                File newFile = new File(task.directory, task.fileName);
                file.renameTo(newFile);
                DownloadManager.sendMessage(manager, 3, newFile.getAbsolutePath());
            } catch (Exception e) {
                // Any exception while writing is reported through onFailure, which sends message
                // 4.
                manager.running.set(true);
                onFailure(call, new IOException("download found exception is " + e.getMessage()));
                AppLog.error("DownloadManager", "download file(" + task.url + ") is failure, e is " + FormatUtils.getStackTrace(e));

            } finally {
                // Runs after success, cancel or error, marking the download finished and closing
                // both streams before message 5.
                manager.running.set(true);
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadManager.sendEmptyMessage(manager, 5);
            }
        } else {
            manager.running.set(true);
            onFailure(call, new IOException("download http response found error"));
            AppLog.error("DownloadManager", "download playback is failed");
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        manager.running.set(true);
        DownloadManager.sendEmptyMessage(manager, 4);
        AppLog.error("DownloadManager", "download failed! " + e.getMessage());
    }

}

/*
 * Drives the in-app update flow on the UI side: it holds the shared state that UpdateCheckTask,
 * the click listeners and the download thread read and write, plus a main-looper handler that
 * turns their messages into UI work. Message 3 stores a found version's APK URL and force flag and
 * shows the update dialog. The download runnable writes the APK to apkPath, sending message 1 for
 * progress and message 2 at end of stream, which dismisses the dialog and starts installation.
 * From Android N the APK is shared through a FileProvider URI, and from Android O installing needs
 * the unknown-sources permission.
 */
package app.cache;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.core.ServerConfig;
import app.core.PrefsStore;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateChecker {
    public final String TAG = UpdateChecker.class.getSimpleName();
    public final String versionUrl = ServerConfig.localize("https://www.update-host.example/upgrade/SampleApp/Android/Mobile/version.json");
    public String apkUrl = "";
    public String remoteVersion;
    /**
     * Set by SkipUpdateClickListener; the download loop checks it after each write and stops
     * early, without sending message 2.
     */
    public boolean cancelled = false;
    public boolean forceUpdate = false;

    public Activity activity;

    public String downloadDir;
    public String apkPath;
    public UpdateDialog dialog;
    /**
     * Read from preferences in the constructor; 0 selects production fields in the version JSON,
     * other values development ones.
     */
    public int serverType = 0;
    /**
     * Percent written by the download thread and read by the handler on message 1.
     */
    public int downloadProgress;

    public Thread downloadThread;

    //1下载进度 2完成下载 3检测到新版本
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.progressBar.setProgress(downloadProgress);
                    }
                    break;
                // The dialog is dismissed before installing; installApk does nothing if no file is
                // at apkPath.
                case 2:
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    installApk();
                    break;
                // Copies the found update's details into the fields the dialog and the download
                // runnable use, then shows the dialog.
                case 3:
                    UpdateInfo updateInfo = (UpdateInfo) msg.obj;
                    forceUpdate = updateInfo.forceUpdate;
                    apkUrl = updateInfo.apkUrl;
                    showUpdateDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs an Activity for dialogs, FileProvider URIs and starting the installer; the APK path is
     * fixed to app.apk inside the download directory.
     */
    public UpdateChecker(Activity activity) {
        this.activity = activity;
        downloadDir = FileUtils.getDownloadDir();
        serverType = PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getInt("server_id", serverType);
        apkPath = downloadDir + File.separator + "app.apk";
    }

    /**
     * Each use casts this to StartupActivity, so any other implementation fails with a
     * ClassCastException.
     */
    public UpdateListener listener;

    public interface UpdateListener
    {
    }

    /**
     * Passed from the check thread to the handler as the object of message 3.
     */
    public static class UpdateInfo {
        public String apkUrl;
        public boolean forceUpdate;
    }

    /**
     * Runs on downloadThread and streams apkUrl into apkPath in 1 KB chunks.
     */
    public final Runnable downloadTask = new Runnable() {
        public void run() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.localize(apkUrl)).openConnection();
                connection.connect();

                // Length from the response header; progress is counted as a share of it.
                int length = connection.getContentLength();
                InputStream is = connection.getInputStream();
                File file = new File(downloadDir);
                if(!file.exists()){
                    file.mkdirs();
                }

                String apkFile = apkPath;
                File apk = new File(apkFile);
                if(apk.exists()) {
                    apk.delete();
                    apk.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(apk);
                int count = 0;
                byte[] buffer = new byte[1024];

                while(true){
                    int numread = is.read(buffer);
                    // The last read returns -1 and must not take the total below the length.
                    count += Math.max(numread, 0);
                    // Example: with a length of 4096, after 1024 bytes progress is 25, and after
                    // 4096 bytes it is 100.
                    downloadProgress = (int) (((float) count / length) * 100);
                    handler.sendEmptyMessage(1);
                    // A read of 0 or -1 ends the loop; message 2 is queued after the final message
                    // 1, so the last progress update is handled before installing.
                    if(numread <= 0){
                        handler.sendEmptyMessage(2);
                        break;
                    }
                    // 写入文件
                    fos.write(buffer,0,numread);
                    if(cancelled) break;
                }
                fos.close();
                is.close();
            } catch(Exception e) {
                e.printStackTrace();
                AppLog.error(TAG, "handleApkDownload failed, error: "+e.getMessage());
                // Failures are handed to the main thread, where NetErrorRetryTask shows a toast
                // and re-shows the dialog.
                TaskRunner.mainHandler.post(new NetErrorRetryTask(UpdateChecker.this));
            }
        }
    };

    /**
     * Returns silently if no APK is at apkPath.
     */
    public void installApk() {
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }

        Intent install = new Intent(Intent.ACTION_VIEW);
        Log.i(TAG, "demo installApk Build.VERSION.SDK_INT "+Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(activity, "com.welvavia.crm.fileprovider", file);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // From Android O the app needs permission to install packages; without it the user
                // is sent to settings with request code 1001 and this install attempt ends.
                if (!activity.getPackageManager().canRequestPackageInstalls())
                {
                    // start setting to authorize
                    CommonUtils.showToast(activity, activity.getString(R.string.need_install_permission), Toast.LENGTH_SHORT);

                    openInstallSettings();

                    return;
                }
            }
        }
        else
        {
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        activity.startActivityForResult(install, 1002);

        if (dialog != null && dialog.isShowing()) dialog.cancel();
    }

    public void openInstallSettings()
    {
        Uri packageURI = Uri.parse("package:"+activity.getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Interrupts any earlier download thread and replaces it with a new thread running
     * downloadTask.
     */
    public final void startDownload(){
        if(downloadThread != null){
            downloadThread.interrupt();
            downloadThread = null;
        }
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    /**
     * Replaces any showing dialog with a fresh one; both variants are non-cancelable and are shown
     * only while the activity is set and not finishing.
     */
    public final void showUpdateDialog()
    {
        // Forced update: the close button is hidden, leaving only the update button, wired to
        // RetryDownloadClickListener.
        if(forceUpdate)
        {
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                dialog = null;
            }

            dialog = new UpdateDialog(activity);
            dialog.setCancelable(false);
            dialog.setVersion(remoteVersion);
            dialog.updateButton.setOnClickListener(new RetryDownloadClickListener(this));
            if (dialog.closeButton != null)
                dialog.closeButton.setVisibility(View.GONE);

            if(activity != null && !activity.isFinishing())
            {
                dialog.show();
            }
        }
        else
        {
            // 彈窗
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                dialog = null;
            }
            // Optional update: the update button uses RetryUpdateClickListener and the close
            // button uses CancelUpdateClickListener.
            dialog = new UpdateDialog(activity);
            dialog.setVersion(remoteVersion);
            dialog.setCancelable(false);
            dialog.updateButton.setOnClickListener(new RetryUpdateClickListener(this));
            dialog.closeButton.setOnClickListener(new CancelUpdateClickListener(this));
            if (activity != null && !activity.isFinishing())
            {
                dialog.show();
            }
        }
    }
}

/*
 * Background check for a newer app version: fetches the version JSON from the checker's
 * versionUrl, picks production or development fields by the checker's serverType, and compares
 * that version part by part with the built-in local one. When the remote version is higher, it
 * hands an UpdateInfo to the checker's main-thread handler as message 3, which shows the update
 * dialog. Every other outcome, including HTTP errors, empty bodies, bad JSON and exceptions,
 * reports false through postUpdateCheckResult when a listener is set. That listener must be a
 * StartupActivity.
 */
package app.cache;

import android.os.Message;

import app.mirodex.callback.AppLog;

import com.welvavia.crm.ui.activity.StartupActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class UpdateCheckTask implements Runnable {

    public final UpdateChecker updateChecker;

    public UpdateCheckTask(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }

    @Override
    public void run() {
        try {
            // The current time is appended as a ts query parameter, so each request URL differs.
            HttpURLConnection conn = (HttpURLConnection) new URL(updateChecker.versionUrl + "?ts=" + System.currentTimeMillis()).openConnection();
            // Connect timeout of 5 s and read timeout of 15 s; either expiring throws and lands in
            // the catch below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000); // milliseconds
            conn.connect();

            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                if (is == null) {
                    if (updateChecker.listener != null) {
                        ((StartupActivity) updateChecker.listener).postUpdateCheckResult(false);
                    }
                    return;
                }

                StringBuilder buffer = new StringBuilder();
                byte[] bytes = new byte[1024];
                int read;
                while (true) {
                    if (((read = is.read(bytes)) == -1)) break;
                    buffer.append(new String(bytes, 0, read));
                }

                if (buffer.toString().equals("")) {
                    if (updateChecker.listener != null) {
                        ((StartupActivity) updateChecker.listener).postUpdateCheckResult(false);
                    }
                    return;
                }

                // Missing keys or wrong value types make the JSONObject getters throw, which falls
                // to the catch and reports false.
                JSONObject jsonObject = new JSONObject(buffer.toString());
                // 获取最新版本号、下载地址
                UpdateChecker.UpdateInfo updateInfo = new UpdateChecker.UpdateInfo();
                // Cleared first so a failed parse leaves no version from an earlier check on the
                // checker.
                updateChecker.remoteVersion = null;
                String targetVersion = null;
                String apkUrl = null;
                boolean isForce = false;
                // serverType 0 reads the _prod keys; any other value reads the _dev keys.
                if (updateChecker.serverType == 0) {
                    targetVersion = jsonObject.getString("version_prod");
                    apkUrl = jsonObject.getString("apk_prod_url");
                    isForce = jsonObject.getBoolean("force_update_prod");
                } else {
                    targetVersion = jsonObject.getString("version_dev");
                    apkUrl = jsonObject.getString("apk_dev_url");
                    isForce = jsonObject.getBoolean("force_update_dev");
                }
                updateChecker.remoteVersion = targetVersion;
                if (updateChecker.remoteVersion == null || apkUrl == null) {
                    if (updateChecker.listener != null) {
                        ((StartupActivity) updateChecker.listener).postUpdateCheckResult(false);
                    }
                    return;
                }

                updateInfo.apkUrl = apkUrl;
                updateInfo.forceUpdate = isForce;
                String[] local_version = "1.2.25".split("\\.");
                String[] remote_version = updateChecker.remoteVersion.split("\\.");
                if (local_version.length > 0 && remote_version.length > 0) {
                    boolean needUpdate = false;
                    // When part counts differ, the shorter array is extended to the longer length
                    // with its last slot set to "0"; remote "1.3" becomes 1, 3, 0 against local 1,
                    // 2, 25.
                    int updatingIdx = Math.max(local_version.length, remote_version.length);
                    if (local_version.length < updatingIdx) {
                        local_version = Arrays.copyOf(local_version, updatingIdx);
                        local_version[updatingIdx - 1] = "0";
                    } else if (remote_version.length < updatingIdx) {
                        remote_version = Arrays.copyOf(remote_version, updatingIdx);
                        remote_version[updatingIdx - 1] = "0";
                    }
                    // The first unequal part from the left decides: a higher local part stops with
                    // no update, a higher remote part flags one. Tracing 1.2.25 against 1.3.0: 1
                    // equals 1, then 2 < 3, so an update is needed.
                    for (int i = 0; i < updatingIdx; i++) {
                        int localIdx = Integer.parseInt(local_version[i]);
                        int remoteIdx = Integer.parseInt(remote_version[i]);

                        if (localIdx > remoteIdx) {
                            break;
                        } else if (localIdx < remoteIdx) {
                            // need update
                            needUpdate = true;
                            // Message 3 carries the APK URL and force flag to the main-thread
                            // handler, which stores them and shows the dialog.
                            updateChecker.handler.sendMessage(Message.obtain(updateChecker.handler, 3, updateInfo));
                            break;
                        }
                    }

                    // Equal versions or a newer local version report false; when an update was
                    // found nothing is reported here, since the dialog takes over.
                    if (updateChecker.listener != null && !needUpdate) {
                        ((StartupActivity) updateChecker.listener).postUpdateCheckResult(false);
                    }
                } else {
                    if (updateChecker.listener != null) {
                        ((StartupActivity) updateChecker.listener).postUpdateCheckResult(false);
                    }
                }
            } else {
                if (updateChecker.listener != null) {
                    ((StartupActivity) updateChecker.listener).postUpdateCheckResult(false);
                }
                AppLog.error(updateChecker.TAG, "checkUpdateInfo exception code: " + conn.getResponseCode());
            }
        } catch (Exception e) {
            // Any failure, including timeouts, JSON errors and non-numeric version parts, is
            // printed, reported as false and logged.
            e.printStackTrace();
            if (updateChecker.listener != null) {
                ((StartupActivity) updateChecker.listener).postUpdateCheckResult(false);
            }
            AppLog.error(updateChecker.TAG, "checkUpdateInfo exception " + e.getMessage());
        }
    }
}

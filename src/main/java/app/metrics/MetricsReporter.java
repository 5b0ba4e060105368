/*
 * Reports user events to a metrics endpoint: each report method fills a map of fields, often the
 * session id or phone from ServerConfig.Holder.INSTANCE, and hands it with a type and subtype to
 * uploadMetrics. uploadMetrics wraps the map in a JSON body with the event time, posts it
 * asynchronously with OkHttp and only logs the outcome, so callers never learn whether it arrived.
 * buildMeetingParams returns its map without uploading.
 */
package app.metrics;

import android.text.TextUtils;

import app.core.ServerConfig;
import app.upload.UploadManager;
import app.net.cmd.CourseRoom;
import app.net.http.HttpClientConfig;
import app.mirodex.callback.AppLog;
import common.text.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MetricsReporter {
    public static final String TAG = "a";

    public static void reportLogin(JSONObject param, boolean success) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("uid", ServerConfig.Holder.INSTANCE.session.id);
        try {
            // optString returns the null fallback only when the key is absent, so pwd is 1
            // whenever param has a password entry; a null param throws here, the catch prints it,
            // and the event is still sent without pwd.
            options.put("pwd", param.optString("password", null)==null?0:1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        options.put("repeat", 0);
        options.put("invite", 0);
        options.put("forbidden", 0);
        options.put("success", success ? 1 : 0);
        uploadMetrics(3, 301, options);
    }

    public static void reportBind() {
        HashMap<String, Object> options = new HashMap<>();
        options.put("account", ServerConfig.Holder.INSTANCE.session.phone);
        uploadMetrics(2, 202, options);
    }

    public static void reportRegister() {
        HashMap<String, Object> options = new HashMap<>();
        options.put("account", ServerConfig.Holder.INSTANCE.session.phone);
        uploadMetrics(2, 200, options);
    }

    public static void reportResult(int errCode) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("uid", ServerConfig.Holder.INSTANCE.session.id);
        options.put("err", errCode);
        // Only code 0 gives success 1; any other code, negative included, gives 0.
        options.put("success", errCode == 0 ? 1 : 0);
        uploadMetrics(5, 500, options);
    }

    public static void reportRename(String newName, int errCode) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("uid", ServerConfig.Holder.INSTANCE.session.id);
        options.put("newName", newName);
        options.put("err", errCode);
        options.put("success", errCode == 0 ? 1 : 0);
        uploadMetrics(5, 501, options);
    }


    public static void reportCreateDir(String dirName, boolean isSuccess) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("uid", ServerConfig.Holder.INSTANCE.session.id);
        options.put("dirname", dirName);
        options.put("success", isSuccess ? 1 : 0);
        uploadMetrics(4, 401, options);
    }

    public static void reportCreateFile(String fileName, boolean isSuccess) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("uid", ServerConfig.Holder.INSTANCE.session.id);
        options.put("filename", fileName);
        options.put("success", isSuccess ? 1 : 0);
        uploadMetrics(4, 402, options);
    }

    public static void reportUpload(File file, int errCode) {
        String fileName = UploadManager.truncateFileName(file.getName());
        // lastIndexOf returns -1 when there is no dot, so the +1 yields 0 and the whole name
        // becomes the extension: "notes.tar.gz" gives "gz", "README" gives "README". The extension
        // is taken from the truncated name.
        String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);

        HashMap<String, Object> options = new HashMap<>();
        options.put("uid", ServerConfig.Holder.INSTANCE.session.phone);
        options.put("fileExt", fileExt);
        // File.length returns 0 for a file that does not exist, so a missing file is reported with
        // size 0.
        options.put("size", file.length());
        options.put("err", errCode);
        options.put("filename", fileName);
        options.put("success", (errCode == 0) ? 1 : 0);
        uploadMetrics(4, 400, options);
    }

    public static HashMap<String, Object> buildMeetingParams(CourseRoom course) {
        HashMap<String, Object> param = new HashMap<>();
        if (course != null) {
            param.put("uid", ServerConfig.Holder.INSTANCE.session.id);
            param.put("roomid", course.mirodexId);
            // TextUtils.equals accepts null, so a null or any other mode gives 2; only "MEET"
            // gives 1.
            int classType = TextUtils.equals("MEET", course.mode) ? 1 : 2;
            param.put("meetid", course.id);
            param.put("classType", classType);
        }
        param.put("success", (course == null) ? 0 : 1);
        return param;
    }


    public static void uploadMetrics(final int type, final int subType, final HashMap<String, Object> options) {
        StringBuilder urlBuilder = new StringBuilder();
        final String url = StringUtils.attachURL(ServerConfig.Holder.INSTANCE, urlBuilder, "pollux/metrics");
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            for (Map.Entry<String, Object> e : options.entrySet()) {
                // JSONObject.put with a null value removes the key, so a null field such as
                // newName is left out of data rather than sent as null.
                data.put(e.getKey(), e.getValue());
            }
            json.put("type", type);
            json.put("subType", subType);

            // Integer division truncates, so a clock reading of 12999 ms becomes 12.
            json.put("eventTime", System.currentTimeMillis() / 1000); // 秒

            json.put("data", data);
            final String rawjson = json.toString();

            AppLog.debug(TAG, "uploadMetrics, postRequest json: " + rawjson);

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Map<String, String> commonHeaders = PolluxApi.commonHeaders();
            if (!commonHeaders.isEmpty()) {
                // Header names and values are checked as they are added, so a bad header throws
                // and drops the whole event.
                builder.headers(Headers.of(commonHeaders));
            }
            builder.method("POST", RequestBody.create(PolluxApi.JSON_MEDIA_TYPE, rawjson));
            Request request = builder.build();
            Call call = HttpClientConfig.client.newCall(request);
            Callback callback = new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    AppLog.debug(TAG, String.format(Locale.getDefault(), "uploadMetrics, event_type=%s, respose_code=%s", subType, response.code()));
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    AppLog.error(TAG, String.format(Locale.getDefault(), "uploadMetrics, event_type=%s, request is failed !!!", subType));
                }
            };
            // enqueue returns at once; the callbacks run later on OkHttp's worker threads and only
            // log, so a failed post is not retried.
            call.enqueue(callback);
        } catch (Exception e) {
            // Errors while building the request, such as a JSONException or an invalid URL
            // rejected by builder.url, end here and the event is dropped.
            e.printStackTrace();
        }
    }
}

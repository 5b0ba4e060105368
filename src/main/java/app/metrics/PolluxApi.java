/*
 * Wraps backend endpoints as blocking static calls. Each call builds a URL from
 * ServerConfig.Holder.INSTANCE.apiUrl(), attaches headers, runs the request on the shared
 * HttpClientConfig.client and returns a JSON string. Endpoint methods hand off to getRequest,
 * postJson, putJson, deleteRequestWithBody or postForm, or build a multipart request themselves.
 * Every response that arrives goes through parseResponse, which reduces it to an object with
 * "code" and an optional "result". I/O failures come back as {"code":-1} rather than as
 * exceptions, so callers check the code instead of catching. Session token and id are read from
 * shared ServerConfig state on each call, so a later login or refresh changes the headers of the
 * calls that follow.
 */
package app.metrics;

import android.os.Build;
import android.text.TextUtils;

import app.cache.DeviceIdUtils;
import app.cache.JsonUtils;
import app.core.ServerConfig;
import app.net.http.HttpClientConfig;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PolluxApi {
    /**
     * Tag passed to every AppLog call in this class.
     */
    public static final String TAG = "b";
    /**
     * Content type for each JSON body sent by postJson, putJson and deleteRequestWithBody.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Builds the failure shape {"code":-1}, returned whenever a request cannot be sent, the
     * session has no token, or a reply cannot be read.
     */
    public static JSONObject newErrorResponse() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns a new mutable map with X-TOKEN and X-ID only when the session has a token, and an
     * empty map otherwise. Several callers treat an empty map as "no session" and return the error
     * shape without touching the network.
     */
    public static Map<String, String> authHeaders() {
        Map<String, String> headers = new HashMap<>();
        ServerConfig config = ServerConfig.Holder.INSTANCE;
        if (config.session.token != null) {
            headers.put("X-TOKEN", config.session.token);
            headers.put("X-ID", config.session.id);
        }
        return headers;
    }

    /**
     * Starts from authHeaders, so the token pair is present only with a session, then adds client
     * and device description. The map is new on each call, so these additions never reach other
     * callers.
     */
    public static Map<String, String> commonHeaders() {
        Map<String, String> headers = authHeaders();
        String osVersion = "Android " + Build.VERSION.RELEASE;
        String network = CommonUtils.getNetworkType();
        headers.put("X-OS-Type", "Android");
        headers.put("X-OS-Version", osVersion);
        // Same literal as clientVersion in uploadLog.
        headers.put("X-App-Version", "1.2.25");
        headers.put("X-Network-Type", network);
        headers.put("X-Device", Build.MODEL);
        headers.put("X-Device-Id", DeviceIdUtils.getDeviceId(App.instance));
        return headers;
    }

    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // 邮件验证码
    public static String sendEmailCode(int bizId, String email) {
        // The base URL becomes part of the format string, so apiUrl must contain no '%'. The email
        // is encoded first so characters such as '+' and '@' survive as data.
        String url = String.format(Locale.getDefault(), ServerConfig.Holder.INSTANCE.apiUrl()
                + "pollux/code/email?email=%s&bizId=%s", encodeQueryValue(email), bizId);
        return getRequest(url, null);
    }

    // 短信验证码
    public static String sendSmsCode(int bizId, String phone, int region) {
        // Phone and region go into the query as given, unlike the email in sendEmailCode. The
        // phone is expected to hold only URL-safe characters.
        String url = String.format(Locale.getDefault(), ServerConfig.Holder.INSTANCE.apiUrl()
                + "pollux/code/sms?phone=%s&area=%s&bizId=%s", phone, region, bizId);
        return getRequest(url, null);
    }

    // 邮箱注册
    public static String registerByEmail(HashMap<String, String> params) {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/account/email/register";
        // Sent with null headers, so postJson skips the header step and no session headers go out.
        return postJson(url, null, JsonUtils.toJson(params));
    }

    public static String registerAccount(HashMap<String, String> params) {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/account/register";
        return postJson(url, null, JsonUtils.toJson(params));
    }

    // 获取用户信息
    public static String getAccountInfo() {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/account/info";
        // With no session, authHeaders is empty and getRequest sends the GET without auth. It does
        // not stop early the way getUpcomingMeetings does.
        return getRequest(url, authHeaders());
    }

    //通过邮箱重置密码
    public static String resetPasswordByEmail(String email, String verifyCode, String password) throws JSONException {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/account/email/reset/password";
        JSONObject object = new JSONObject();
        object.put("email", email);
        object.put("emailCode", verifyCode);
        // The body carries the output of CommonUtils.sha256 rather than the typed password, the
        // same as in resetPasswordByPhone.
        object.put("password", CommonUtils.sha256(password));
        return putJson(url, authHeaders(), object.toString());
    }

    //通过手机号重置密码
    public static String resetPasswordByPhone(String phoneNumber, String verifyCode, String password, int region) throws JSONException {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/account/reset/password";
        JSONObject object = new JSONObject();
        object.put("phone", phoneNumber);
        object.put("smsCode", verifyCode);
        object.put("password", CommonUtils.sha256(password));
        // Here the region goes in the JSON body as a number, while sendSmsCode sends it as a query
        // value.
        object.put("area", region);
        return putJson(url, authHeaders(), object.toString());
    }

    // 刷新 token
    public static String refreshToken(String id, String token) {
        // Headers come from the arguments, not from the session, so this call can refresh
        // credentials that differ from ServerConfig's. postEmpty sends "{}" as the body.
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/token/refresh";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-TOKEN", token);
        headers.put("X-ID", id);
        return postEmpty(url, headers);
    }

    /**
     * No headers, so this works without a session.
     */
    public static String checkPublicIp() {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/public/ip/check";
        return getRequest(url, null);
    }

    /**
     * Turns any Response into {"code":n,"result":...}. For example, a 200 with body [1,2] gives
     * {"code":0,"result":[1,2]}. A 500 with {"code":4001,"extra":{"m":"x"}} gives
     * {"code":4001,"result":{"m":"x"}}. A non-200 with a non-JSON body throws in the first block,
     * leaving {"code":-1}. A 200 with body "ok" keeps code 0 but fails result parsing, giving
     * {"code":0}.
     */
    public static String parseResponse(Response response) {
        // These defaults are what survives when the first block throws, which yields the plain
        // error shape.
        int code = -1;
        String data = "";
        JSONObject backObj = newErrorResponse();
        try {
            // Only exactly 200 counts as success. A 201 or 204 takes the error branch, where an
            // empty body makes new JSONObject throw and the code stays -1.
            if (response.code() == 200) {
                AppLog.info(TAG, "http request: ok");
                // string() reads the whole body into memory and can be called only once per
                // response.
                data = response.body().string();
                code = 0;
            } else {
                AppLog.warn(TAG, "parseHttpCode error: code =" + response.code());
                JSONObject errJsonObj = new JSONObject(response.body().string());
                // Uses the server's own code field, or -1 when the field is absent.
                code = errJsonObj.optInt("code", -1);
                // Only the "extra" object of an error body is kept as the result. Other fields
                // besides "code" are dropped.
                JSONObject extra = errJsonObj.optJSONObject("extra");
                if (extra != null) {
                    data = extra.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(TAG, "parseHttpCode error: " + e.getCause());
        }

        try {
            // Code is written before the result is parsed, so a malformed body still keeps the
            // status found above.
            backObj.put("code", code);
            if (!TextUtils.isEmpty(data)) {
                // nextValue looks at the first value to choose array or object. A bare string or
                // number falls through to new JSONObject, which throws, leaving only "code".
                Object value = new JSONTokener(data).nextValue();
                if (value instanceof JSONArray) {
                    backObj.put("result", new JSONArray(data));
                } else {
                    backObj.put("result", new JSONObject(data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(TAG, "parseHttpCode error2: " + e.getCause());
        }
        return backObj.toString();
    }

    public static String uploadLogBasic(int type, String content, String filePath, String fileNameOrId,
                                        boolean notifyRtc, boolean notifyRoom) {
        // Passes null subType and null fileName, so uploadLog takes the attached file's own name.
        return uploadLog(type, null, content, filePath, null, fileNameOrId, notifyRtc, notifyRoom);
    }

    /**
     * 上传日志
     */
    public static String uploadLog(int type, String subType, String content, String filePath, String fileName, String fileNameOrId,
                                   boolean notifyRtc, boolean notifyRoom) {
        // Without a token, returns the error shape and sends nothing. Otherwise it posts a
        // multipart form with an optional log file, client and device fields, and sometimes a
        // meeting number.
        ServerConfig config = ServerConfig.Holder.INSTANCE;
        if (config.session.token == null) {
            return newErrorResponse().toString();
        }

        String url = config.apiUrl() + "pollux/feedback/submit";
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // The file part is added only when the path exists. A missing file is skipped silently and
        // the form is still sent.
        if (filePath != null) {
            File src = new File(filePath);
            if (src.exists()) {
                if (fileName == null) {
                    // This fileName also feeds the course_ meetNumber rule below, so a path alone
                    // can supply the meeting number.
                    fileName = src.getName();
                }

                MediaType fileMediaType = MediaType.parse("text/*");
                // The file's bytes are read while the body is written during execute, not here.
                builder.addFormDataPart("log", fileName, RequestBody.create(fileMediaType, src));
            }
        }

        String platform = "2";
        String clientVersion = "1.2.25";
        String osVersion = "Android " + android.os.Build.VERSION.RELEASE;
        String rtcVersion = "1.3.5";

        String device = Build.MODEL;
        String phone = config.session.phone;
        String buildTypeName = config.envName();
        String networkType = CommonUtils.getNetworkType();
        // A null or empty content is replaced with the app name plus " log".
        if (TextUtils.isEmpty(content)) {
            content = CommonUtils.getStringById(R.string.app_name) + " log";
        }

        // For every type other than 2, the content is prefixed with env and account. For example
        // env "test", phone "123" and content "crash" give "【Env: test, Account: 123】crash", and a
        // null phone prints "null". For type 2 the content stays unchanged, and only then is
        // subType sent.
        if (type != 2) {
            content = String.format(Locale.getDefault(), "【Env: %s, Account: %s】%s",
                    buildTypeName, phone, content);
        } else if (subType != null) {
            builder.addFormDataPart("subType", subType);
        }

        builder.addFormDataPart("type", String.valueOf(type));
        builder.addFormDataPart("platform", platform);
        builder.addFormDataPart("clientVersion", clientVersion);
        builder.addFormDataPart("osVersion", osVersion);
        builder.addFormDataPart("rtcVersion", rtcVersion);
        builder.addFormDataPart("content", content);
        builder.addFormDataPart("notifyRtc", String.valueOf(notifyRtc));
        builder.addFormDataPart("notifyRoom", String.valueOf(notifyRoom));
        builder.addFormDataPart("device", device);
        builder.addFormDataPart("networkType", networkType);
        // An explicit fileNameOrId wins. Otherwise, a name starting "course_" is trimmed after its
        // last dot and split on '_'. For example "course_8812_a.log" becomes "course_8812_a", then
        // ["course","8812","a"], giving "8812". The name must contain a dot, because lastIndexOf
        // returns -1 without one and substring then throws.
        if (!TextUtils.isEmpty(fileNameOrId)) {
            builder.addFormDataPart("meetNumber", fileNameOrId);
        } else if (fileName != null && fileName.startsWith("course_")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
            String[] arr = fileName.split("_");
            if (arr.length >= 2) {
                builder.addFormDataPart("meetNumber", arr[1]);
            }
        }

        MultipartBody multipartBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.method("POST", multipartBody);
        // Session headers are added here directly rather than through authHeaders, because the
        // token was checked non-null above.
        requestBuilder.addHeader("X-TOKEN", config.session.token);
        requestBuilder.addHeader("X-ID", config.session.id);
        Request request = requestBuilder.build();

        try {
            Call call = HttpClientConfig.client.newCall(request);
            // Only IOException becomes the error shape. Runtime exceptions from building or
            // sending propagate to the caller.
            return parseResponse(call.execute());
        } catch (IOException e) {
            AppLog.error(TAG, "uploadLog, error: " + e.getMessage());
            return newErrorResponse().toString();
        }
    }

    // 创建网盘文件夹
    public static String createNetdiskFolder(String folderName, String prefix, long parentId) {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/netdisks/account/folder";
        // Makes the prefix end with exactly one added '/': "docs" becomes "docs/" and "docs/" is
        // left unchanged. The prefix must be non-null.
        if (!prefix.endsWith("/")) {
            prefix += "/";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("name", folderName);
            object.put("prefix", prefix);
            object.put("parentId", parentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postJson(url, authHeaders(), object.toString());
    }

    /**
     * 快速存储文件
     *
     * @param parentId 目录id，在哪个目录中存储
     * @param prefix   文件前缀，路径
     * @param name     完整文件名称，带后缀
     * @param md5      文件MD5值
     * @return 操作结果
     */
    public static String addQuickAccount(long parentId, String prefix, String name, String md5) {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/netdisks/quick/account";
        // Encoding and decoding with UTF-8 returns an equal string for well-formed text. Only
        // unpaired surrogates change, and they become '?'.
        String fixedName = new String(name.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        // Same trailing-slash rule as createNetdiskFolder.
        if (!prefix.endsWith("/")) {
            prefix += "/";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("parentId", parentId);
            object.put("prefix", prefix);
            object.put("name", fixedName);
            object.put("md5", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postJson(url, authHeaders(), object.toString());
    }

    // 删除单条会议记录
    public static String getSingleMeeting(String id) {
        // Sends a DELETE with the id appended to the query unencoded and an empty body.
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/meet/single?meetId=" + id;
        return deleteRequest(url, authHeaders());
    }

    // 查询即将开始的会议列表
    public static String getUpcomingMeetings(int page) {
        // The page number goes into "current" and the page size is fixed at 10.
        String url = String.format(Locale.getDefault(), ServerConfig.Holder.INSTANCE.apiUrl()
                + "pollux/meet/upcoming?current=%d&size=10", page);
        Map<String, String> headers = authHeaders();
        // An empty map means no token, so the error shape comes back without a network call.
        if (headers.isEmpty()) {
            return newErrorResponse().toString();
        }
        return getRequest(url, headers);
    }

    // 根据id批量删除会议
    public static String getMeetingsByIds(List<String> ids) {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/meet/batch";
        JSONObject object = new JSONObject();
        try {
            // Each id becomes an array element, and the body {"meetIds":[...]} travels as the
            // DELETE body.
            JSONArray jArray = new JSONArray(ids);
            object.put("meetIds", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deleteRequestWithBody(url, authHeaders(), object.toString());
    }

    // 删除网盘文件/文件夹信息
    public static String getNetdiskAccountsByIds(List<Long> ids) {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/netdisks/batch/account";
        JSONObject object = new JSONObject();
        try {
            // The body is {"ids":[...]}, sent with DELETE.
            JSONArray jArray = new JSONArray(ids);
            object.put("ids", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deleteRequestWithBody(url, authHeaders(), object.toString());
    }

    // 获取企业SSO信息
    public static String getSsoInfo(String email) {
        // The same literal "201" is sent as the client query value and as the X-AGENT header. No
        // session headers are sent.
        String url = String.format(Locale.getDefault(), ServerConfig.Holder.INSTANCE.apiUrl()
                + "pollux/sso/info?email=%s&client=%s", encodeQueryValue(email), "201");
        Map<String, String> headers = new HashMap<>();
        headers.put("X-AGENT", "201");
        return getRequest(url, headers);
    }

    // 关闭会议
    public static String closeMeeting(String id) {
        // The id is concatenated unencoded, and postEmpty supplies a "{}" body.
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/meet/close?id=" + id;
        return postEmpty(url, authHeaders());
    }

    // 手机号登录
    public static String loginByPhone(String phone, String code, int region) throws JSONException {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/phone/login";
        // Only X-AGENT is sent, so this works before a session exists.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-AGENT", "201");
        JSONObject object = new JSONObject();
        object.put("phone", phone);
        object.put("smsCode", code);
        object.put("area", region);
        return postJson(url, headers, object.toString());
    }

    //设置组织配置
    public static String setPrivacyConfig(boolean isOpen) throws JSONException {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/configs/org/client";
        JSONObject object = new JSONObject();
        object.put("code", "privacy");
        // The boolean is sent as 1 or 0, not as true or false.
        object.put("value", isOpen ? 1 : 0);
        return putJson(url, authHeaders(), object.toString());
    }

    // 更新用户昵称
    public static String updateNickname(String nickname) throws JSONException {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/account/name";
        JSONObject object = new JSONObject();
        object.put("nickname", nickname);
        return putJson(url, authHeaders(), object.toString());
    }

    // 更新头像
    public static String updateAvatar(String fileName, byte[] bytes) {
        // Without a token, returns the error shape. Otherwise it posts the bytes as one "file"
        // part of a form with a random UUID boundary and reads the reply through parseResponse.
        ServerConfig config = ServerConfig.Holder.INSTANCE;
        if (config.session.token == null) {
            return newErrorResponse().toString();
        }
        String url = config.apiUrl() + "pollux/account/avatar";

        String boundary = UUID.randomUUID().toString();  // 随机分隔
        MediaType mediaType = MultipartBody.MIXED;
        List<MultipartBody.Part> parts = new ArrayList<>();
        MediaType type = MultipartBody.FORM;
        Objects.requireNonNull(type, "type == null");
        if (!type.type().equals("multipart")) {  // 类型判断
            throw new IllegalArgumentException("multipart != " + type);
        } else {  // 参数处理
            parts.add(MultipartBody.Part.createFormData("file", fileName,
                    RequestBody.create(MediaType.parse("image/*"), bytes)));
            if (!parts.isEmpty()) {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(boundary).setType(type);
                for (MultipartBody.Part part : parts) {
                    multipartBuilder.addPart(part);
                }
                MultipartBody multipartBody = multipartBuilder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.method("POST", multipartBody);
                // Session headers are added directly, because the token was checked non-null
                // above.
                requestBuilder.addHeader("X-TOKEN", config.session.token);
                requestBuilder.addHeader("X-ID", config.session.id);
                Request request = requestBuilder.build();

                try {
                    Call call = HttpClientConfig.client.newCall(request);
                    return parseResponse(call.execute());
                } catch (IOException e) {
                    // Only IOException is turned into the error shape here.
                    AppLog.error(TAG, "updateAvatar, error: " + e.getMessage());
                    return newErrorResponse().toString();
                }
            } else {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
        }
    }

    /**
     * 获取网盘账户挂载目录
     *
     * @param currentId 父目录id
     * @return 查询结果
     */
    public static String getNetdiskAccounts(long currentId) {
        String url = String.format(Locale.getDefault(), ServerConfig.Holder.INSTANCE.apiUrl()
                + "pollux/netdisks/account?parentId=%s", currentId);
        return getRequest(url, authHeaders());
    }

    // 获取租户网盘大小
    public static String getNetdiskSizeView() {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/netdisks/account/size/view";
        return getRequest(url, authHeaders());
    }

    public static String uploadFile(String fileName, byte[] bytes) {
        ServerConfig config = ServerConfig.Holder.INSTANCE;
        if (config.session.token == null) {
            return newErrorResponse().toString();
        }
        String url = config.apiUrl() + "pollux/netdisks/account/public";

        String boundary = UUID.randomUUID().toString();  // 随机分隔
        MediaType mediaType = MultipartBody.MIXED;
        List<MultipartBody.Part> parts = new ArrayList<>();
        MediaType type = MultipartBody.FORM;
        Objects.requireNonNull(type, "type == null");
        if (!type.type().equals("multipart")) {  // 类型判断
            throw new IllegalArgumentException("multipart != " + type);
        } else {  // 参数处理
            // The "file" part carries fileName as its filename and the bytes unchanged.
            parts.add(MultipartBody.Part.createFormData("file", fileName,
                    RequestBody.create(MediaType.parse("image/*"), bytes)));
            if (!parts.isEmpty()) {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(boundary).setType(type);
                for (MultipartBody.Part part : parts) {
                    multipartBuilder.addPart(part);
                }
                MultipartBody multipartBody = multipartBuilder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.method("POST", multipartBody);
                requestBuilder.addHeader("X-TOKEN", config.session.token);
                requestBuilder.addHeader("X-ID", config.session.id);
                Request request = requestBuilder.build();

                try {
                    Call call = HttpClientConfig.client.newCall(request);
                    return parseResponse(call.execute());
                } catch (IOException e) {
                    // The log tag names uploadFile so failures can be told apart from
                    // updateAvatar's.
                    AppLog.error(TAG, "uploadFile, error: " + e.getMessage());
                    return newErrorResponse().toString();
                }
            } else {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
        }
    }

    // 创建会议
    public static String createInstantMeeting() throws JSONException {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/meet/instant";
        JSONObject object = new JSONObject();
        ServerConfig config = ServerConfig.Holder.INSTANCE;
        // The room name fills the localized template with the session nickname. A null nickname
        // prints "null".
        object.put("name", String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.whos_quick_room),
                config.session.nickName));
        // Sends 30*60 = 1800.
        object.put("duration", 30 * 60);
        // A meetModel of 1 sends "MEET". Any other value, including 0, sends "CLASS".
        object.put("mode", config.session.meetModel == 1 ? "MEET" : "CLASS");
        // commonHeaders adds client and device details on top of the session pair.
        return postJson(url, commonHeaders(), object.toString());
    }

    // 加入会议
    public static String joinMeeting(String number, String password) throws JSONException {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/meet/join";
        JSONObject object = new JSONObject();
        object.put("num", number);
        object.put("password", password);
        // Sent with commonHeaders like createInstantMeeting.
        return postJson(url, commonHeaders(), object.toString());
    }

    // 根据 path 查询网盘
    public static String getNetdisksByPath(String path) {
        // The path is inserted unencoded, so "a/b" yields .../netdisks/a/b as two segments.
        String url = String.format(Locale.getDefault(), ServerConfig.Holder.INSTANCE.apiUrl()
                + "pollux/netdisks/%s", path);

        return getRequest(url, authHeaders());
    }

    public static String getRoomTypes() {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/room/type";
        Map<String, String> headers = authHeaders();
        // An empty map means no token, so the error shape comes back without a request.
        if (headers.isEmpty()) {
            return newErrorResponse().toString();
        }
        return getRequest(url, headers);
    }

    // 获取成员数量
    public static String getMemberCountDict() {
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/room/member/count/dict";
        Map<String, String> headers = authHeaders();
        // Same no-session short-circuit as getRoomTypes.
        if (headers.isEmpty()) {
            return newErrorResponse().toString();
        }
        return getRequest(url, headers);
    }

    // 同步获取请求
    public static String getRequest(String url, Map<String, String> headers) {
        // No method is set, so the builder sends a GET. A null or empty map sends no custom
        // headers.
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (headers != null && !headers.isEmpty()) {
            // Headers.of throws before any request is built if a name or value has characters
            // that are not allowed in a header, and trims the values. It replaces the builder's
            // headers as a whole, so it must come before anything else adds headers.
            requestBuilder.headers(Headers.of(headers));
        }
        Request request = requestBuilder.build();
        try {
            Call call = HttpClientConfig.client.newCall(request);
            // A non-200 status still reaches parseResponse. Only a transport failure lands in the
            // catch.
            return parseResponse(call.execute());
        } catch (IOException e) {
            AppLog.warn(TAG, "getRequest error: " + e.getMessage());
            return newErrorResponse().toString();
        }
    }

    // 同步 delete 请求
    public static String deleteRequest(String url, Map<String, String> headers) {
        // A null json makes deleteRequestWithBody send a zero-length body with no content type.
        return deleteRequestWithBody(url, headers, null);
    }

    /**
     * Both branches build and run the request the same way and differ only in the body. Without
     * json it sends an empty body with no media type. With json it sends a JSON_MEDIA_TYPE body.
     */
    public static String deleteRequestWithBody(String url, Map<String, String> headers, String json) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (headers != null && !headers.isEmpty()) {
            // Headers.of replaces all headers at once, so it must come before any header is added.
            requestBuilder.headers(Headers.of(headers));
        }

        try {
            if (json == null) {
                // 没有请求体
                requestBuilder.method("DELETE", RequestBody.create(null, new byte[0]));
                Request request = requestBuilder.build();
                Call call = HttpClientConfig.client.newCall(request);
                return parseResponse(call.execute());
            } else {
                // 有请求体
                requestBuilder.method("DELETE", RequestBody.create(JSON_MEDIA_TYPE, json));
                Request request = requestBuilder.build();
                Call call = HttpClientConfig.client.newCall(request);
                return parseResponse(call.execute());
            }
        } catch (IOException e) {
            AppLog.error(TAG, "deleteRequest error: " + e.getMessage());
            return newErrorResponse().toString();
        }
    }

    // 同步 post 表单
    public static String postForm(String url, Map<String, String> headers, Map<String, String> params) {
        // Unlike getRequest and postJson, headers and params must be non-null because isEmpty is
        // called on them directly.
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (!headers.isEmpty()) {
            requestBuilder.headers(Headers.of(headers));
        }

        // With empty params no method is set, so the request goes out as a GET with no body.
        if (!params.isEmpty()) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // A null key or value throws NullPointerException naming the field before any
                // request is built.
                Objects.requireNonNull(key, "name == null");
                Objects.requireNonNull(value, "value == null");
                // FormBody.Builder percent-encodes keys and values with the form character set.
                formBuilder.add(key, value);
            }
            requestBuilder.method("POST", formBuilder.build());
        }

        try {
            Request request = requestBuilder.build();
            Call call = HttpClientConfig.client.newCall(request);
            return parseResponse(call.execute());
        } catch (IOException e) {
            AppLog.error(TAG, "postFormRequest error: " + e.getMessage());
            return newErrorResponse().toString();
        }
    }

    // 同步 post 空请求
    public static String postEmpty(String url, Map<String, String> headers) {
        // Sends "{}" so the server always receives a valid JSON object as the body.
        return postJson(url, headers, new JSONObject().toString());
    }

    public static String postJson(String url, Map<String, String> headers, String json) {
        AppLog.debug(TAG, "postRequest");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // Null or empty headers are allowed and simply skipped.
        if (headers != null && !headers.isEmpty()) {
            requestBuilder.headers(Headers.of(headers));
        }

        try {
            // The body is sent as given, so json must already be serialized text.
            requestBuilder.method("POST", RequestBody.create(JSON_MEDIA_TYPE, json));
            Request request = requestBuilder.build();
            Call call = HttpClientConfig.client.newCall(request);
            return parseResponse(call.execute());
        } catch (IOException e) {
            AppLog.error(TAG, "postRequest, error: " + e.getMessage());
            return newErrorResponse().toString();
        }
    }

    // put 请求
    public static String putJson(String url, Map<String, String> headers, String json) {
        // headers must be non-null, since isEmpty is called directly. Every caller here passes an
        // authHeaders map.
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (!headers.isEmpty()) {
            requestBuilder.headers(Headers.of(headers));
        }

        try {
            // Uses the same JSON media type as postJson but with the PUT method.
            requestBuilder.method("PUT", RequestBody.create(JSON_MEDIA_TYPE, json));
            Request request = requestBuilder.build();
            Call call = HttpClientConfig.client.newCall(request);
            return parseResponse(call.execute());
        } catch (IOException e) {
            AppLog.error(TAG, "putRequest error: " + e.getMessage());
            return newErrorResponse().toString();
        }
    }

    // 退出登录
    public static String logout() {
        // Sends a DELETE with the session headers. This method leaves the ServerConfig session
        // unchanged.
        String url = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/logout";
        return deleteRequest(url, authHeaders());
    }
}

/*
 * Drives captcha requests and login for a LoginView. The public request methods show progress and
 * queue a task on TaskRunner. handleLoginResult turns a login reply into a UserProfile, stores it
 * as the ServerConfig session and posts LoginSuccessTask. Each of its failure paths turns off
 * auto-login, clears the session and posts a fail task to the handler. saveLoggedInArea keeps a
 * comma-joined list of area codes in preferences.
 */
package app.account.presenter;

import android.text.TextUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.mirodex.callback.AppLog;
import app.core.PrefsStore;
import app.core.ServerConfig;
import app.net.cmd.UserProfile;
import app.metrics.MetricsReporter;
import app.presenter.view.LoginView;
import app.cache.JsonUtils;
import app.cache.TaskRunner;
import common.text.StringUtils;

public class LoginPresenter extends app.presenter.view.LoginPresenter {
    public LoginPresenter(LoginView view) {
        super(view);
    }

    /**
     * The keys id, token, refreshToken and nickName are required, and a missing one throws
     * JSONException to the caller. The other keys fall back to defaults: area 86, level and counts
     * 0, and an empty avatar and pusher.
     */
    public final UserProfile parseUserInfo(String result) throws JSONException {
        JSONObject jsonInfo = new JSONObject(result);
        String userId = jsonInfo.getString("id");
        String authToken = jsonInfo.getString("token");
        String refreshToken = jsonInfo.getString("refreshToken");
        String phone = JsonUtils.optStringOrEmpty(jsonInfo, "phone");
        String nickName = jsonInfo.getString("nickName");
        String avatarUrl = jsonInfo.optString("avatar");
        String pusherUrl = jsonInfo.optString("pusher");
        int area = jsonInfo.optInt("area", 86);
        int currentLevel = jsonInfo.optInt("level", 0);
        long expireTime = jsonInfo.optLong("vipExpiredTime", 0);
        int teamSize = jsonInfo.optInt("classMemberCount", 0);
        int courseDuration = jsonInfo.optInt("classDuration", 0);
        boolean isVipLicenseAssign = jsonInfo.optBoolean("vipLicenseAssigned", false);
        String ssoIdentity = JsonUtils.optStringOrEmpty(jsonInfo, "ssoIdentity");
        String email = JsonUtils.optStringOrEmpty(jsonInfo, "email");
        // These defaults hold only when there is no "cfg" object. When cfg exists, each absent key
        // reads as 0, so a cfg without meetModel gives a mediaModel of 0, not 1.
        int mediaModel = 1;
        int privacy = 0;
        int appModifyTime = 0;
        JSONObject cfg = jsonInfo.optJSONObject("cfg");
        if (cfg != null) {
            mediaModel = cfg.optInt("meetModel");
            appModifyTime = cfg.optInt("meetModelModify");
            privacy = cfg.optInt("privacy");
        }
        UserProfile info = new UserProfile(
                authToken,
                refreshToken,
                userId,
                nickName,
                phone,
                null,
                avatarUrl,
                pusherUrl,
                mediaModel,
                appModifyTime,
                area,
                currentLevel);
        info.ssoIdentity = ssoIdentity;
        info.vipValidTime = expireTime;
        info.email = email;
        info.classDuration = courseDuration;
        info.classMemberCount = teamSize;
        info.vipLicenseAssigned = isVipLicenseAssign;
        info.privacy = privacy;
        return info;
    }

    /**
     * Requests a captcha for the given phone number
     */
    public void requestCaptcha(int type, String phone, int area) {
        showProgress(
                App.instance.getApplicationContext().getString(R.string.retrieving_captcha));
        TaskRunner.execute(new SendVerifyCodeTask(this, phone, type, area));
    }

    /**
     * This is the login method
     */
    public void login(String account, String password, int area) {
        String message = App.instance.getApplicationContext().getString(R.string.str_logining);
        showProgress(message);
        TaskRunner.execute(new SmsLoginTask(this, account, password, area));
    }

    /**
     * Get and save all share logined area
     */
    public final void saveLoggedInArea(int area) {
        final String areaCodeStr = String.valueOf(area);
        PrefsStore prefsStore = PrefsStore.PrefsStoreHolder.INSTANCE;
        String oldLoggedStr = prefsStore.prefs.getString("logined_area_num", "");
        // The check is a substring test on the whole stored text. For a stored "86", area 8
        // already counts as present and is not added, while area 1 is joined on after a comma.
        if (oldLoggedStr == null || !oldLoggedStr.contains(areaCodeStr)) {
            String newLoggedStr = !TextUtils.isEmpty(oldLoggedStr) ? StringUtils.join(oldLoggedStr, ",", areaCodeStr)
                    : areaCodeStr;
            prefsStore.putString("logined_area_num", newLoggedStr);
        }
    }

    /**
     * Both steps run on the calling thread before the fail task is posted, so the session is
     * already cleared when the view hears of the failure.
     */
    public final void onLoginFailed(final boolean isSmsPassword) {
        PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("auto_login", false);
        ServerConfig.Holder.INSTANCE.clearSession();
        handler.post(new RequestFailTask(this, isSmsPassword));
    }

    /**
     * Here is login result
     */
    public final void handleLoginResult(String ret, final boolean isSmsPassword, String password) {
        // Any exception, including a JSONException from parseUserInfo when a required key is
        // missing, leads to onLoginFailed(true).
        try {
            AppLog.debug(tag, "handleLoginResult, result received");
            JSONObject result = new JSONObject(ret);
            int code = result.getInt("code");
            if (code == 0) {
                String content = result.getString("result");
                final UserProfile info = parseUserInfo(content);
                info.password = password;
                ServerConfig serverConfig = ServerConfig.Holder.INSTANCE;
                // The session is set in memory before it is saved, and the metric below reads the
                // phone number back from it.
                serverConfig.session = info;
                serverConfig.saveSession(info);
                if (isSmsPassword) {
                    String reportTag = MetricsReporter.TAG;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("account", serverConfig.session.phone);
                    MetricsReporter.uploadMetrics(2, 201, params);
                } else {
                    MetricsReporter.reportBind();
                }
                handler.post(new LoginSuccessTask(this, info));
            } else {
                AppLog.error(tag, "login is failed !!!");
                // These three codes get the same cleanup as onLoginFailed but post LoginFailTask
                // instead of RequestFailTask.
                if (code == 10404 || code == 10401
                        || code == 21413) {
                    PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("auto_login", false);
                    ServerConfig.Holder.INSTANCE.clearSession();
                    handler.post(new LoginFailTask(this, isSmsPassword));
                } else {
                    // The raw reply is posted as a server error only when isSmsPassword is true.
                    // After that, every other code goes through onLoginFailed with false.
                    if (isSmsPassword) {
                        ServerConfig.Holder.INSTANCE.postServerError(ret);
                    }
                    onLoginFailed(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onLoginFailed(true);
        }
    }

    public void submitAsync(final String phoneNumber, final String smsCode, int smsType, boolean usePassword) {
        TaskRunner.execute(new LoginRequestTask(this, phoneNumber, smsCode, smsType, usePassword));
    }
}

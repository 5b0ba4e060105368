/*
 * Runs the splash screen. It drops a launcher relaunch on top of an existing task, then fades the
 * logo in and hands the animation's start and end to separate tasks. Update-install permission
 * results for request codes 1001 and 1002 loop through a non-cancelable dialog until the user
 * installs, opens settings or cancels. Cancelling finishes the app on a forced update and
 * otherwise falls through to auto-login. Auto-login reads the saved server and stored account,
 * then signs in by phone and password or by refresh token. The LoginView callbacks route success
 * to the main screen or forced nickname editing, and failure to the manual entry screen.
 */
package com.welvavia.crm.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import app.ui.base.BaseActivity;
import app.core.ActivityStack;
import app.core.PrefsStore;
import app.core.ServerConfig;
import app.db.UserDao;
import app.net.cmd.UserProfile;
import app.account.presenter.LoginPresenter;
import app.account.presenter.RefreshTokenTask;
import app.presenter.view.LoginView;
import app.presenter.view.LoginViewHelper;
import app.room.dialog.TwoButtonDialog;
import app.ui.setup.StartupAnimEndTask;
import app.ui.setup.StartupAnimStartTask;
import app.ui.setup.StartupResultTask;
import app.cache.JsonUtils;
import app.cache.TaskRunner;
import app.cache.UpdateChecker;
import app.cache.UpdateChecker.UpdateListener;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.base.FgtActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StartupActivity extends BaseActivity implements UpdateListener, LoginView {
    public boolean loginStarted = false;
    /**
     * Created lazily by tryAutoLogin and released and nulled in onDestroy.
     */
    public LoginPresenter loginHelper;
    public boolean updateChecked = false;
    public UpdateChecker installer;
    public boolean dialogShown = false;
    public UserDao accountStore;

    /**
     * Wraps the update result in a task and hands it to runOnUiThread, so any thread can report
     * it.
     */
    public void postUpdateCheckResult(boolean startDownload) {
        StartupResultTask task = new StartupResultTask(this, startDownload);
        runOnUiThread(task);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarDarkMode(this);
        setContentView(R.layout.activity_startup);
        // A launcher MAIN intent arriving while other activities sit below this one finishes the
        // splash, leaving the existing task showing.
        if (!isTaskRoot()) {
            AppLog.error(logTag, "StartupActivity is not root Activity");
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        View logo = findViewById(R.id.id_logo);
        // Fades the logo linearly from 0.1 to full opacity over 1000 ms.
        logo.setAlpha(0.1f);
        logo.animate().setDuration(1000).setInterpolator(new LinearInterpolator()).alpha(1.0f)
                .withStartAction(new StartupAnimStartTask(this))
                .withEndAction(new StartupAnimEndTask(this))
                .start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginHelper != null) {
            loginHelper.release();
            loginHelper = null;
        }
    }

    public void onInstallCancelled() {
        // 取消安装新版本
        CommonUtils.showToast(this, getString(R.string.str_install_apk_cancel), Toast.LENGTH_LONG);
        tryAutoLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.debug(logTag, "requestCode is " + requestCode + ", resultCode is " + resultCode);
        if (requestCode == 1001) {
            // On devices below Android O nothing happens for 1001; otherwise the install
            // permission is rechecked directly because the settings screen's result code is not
            // used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean res = getPackageManager().canRequestPackageInstalls();
                if (res) {
                    installer.installApk();
                } else {
                    // 安装授权被取消或拒绝，需要准备重新选择是否安装
                    showInstallDialog(requestCode, installer.forceUpdate);
                }
            }
        } else if (requestCode == 1002) {
            // Only a non-OK result reopens the dialog; RESULT_OK does nothing further here.
            if (resultCode != RESULT_OK) {
                // 安装授权被取消或拒绝，需要准备重新选择是否安装
                showInstallDialog(requestCode, installer.forceUpdate);
            }
        }
    }

    /**
     * The request code picks both the dialog text and what confirm does: 1002 installs directly,
     * and 1001 opens the install settings on Android O or later. Callers pass
     * installer.forceUpdate as finishOnCancel.
     */
    public final void showInstallDialog(final int requestCode, final boolean finishOnCancel) {
        String content = getString(R.string.please_allow_install_in_setting);
        String confirmText = getString(R.string.str_to_setting);
        if (requestCode == 1002) {
            content = getString(R.string.force_update_reminder);
            confirmText = getString(R.string.install);
        }

        final TwoButtonDialog dialog = new TwoButtonDialog(StartupActivity.this, R.style.CommonDialog);
        dialog.setTitle(content);
        dialog.setConfirmText(confirmText);

        // Back and outside taps cannot dismiss it, so only the two buttons decide the next step.
        dialog.setCancelable(false);
        dialog.setConfirmListener(v -> {
            dialog.dismiss();
            if (requestCode == 1002) {
                installer.installApk();
            } else if (requestCode == 1001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                installer.openInstallSettings();
            }
        });

        dialog.setCancelListener(v -> {
            dialog.dismiss();
            if (finishOnCancel) {
                finish();
            } else {
                // A non-forced cancel shows a toast and continues to auto-login instead of
                // closing.
                onInstallCancelled();
            }
        });
        dialog.show();
    }

    public final void goToLogin() {
        // Finishing right after starting FgtActivity keeps the splash out of the back stack.
        FgtActivity.startFreeFragment(StartupActivity.this, 257);
        finish();
    }

    public final void tryAutoLogin() {
        PrefsStore ps = PrefsStore.PrefsStoreHolder.INSTANCE;
        ServerConfig sc = ServerConfig.Holder.INSTANCE;
        // The saved server id defaults to 0 and is written into ServerConfig before picking which
        // stored account to read.
        int serverId = ps.prefs.getInt("server_id", 0);
        sc.serverId = serverId;
        if (accountStore == null) {
            accountStore = new UserDao();
        }
        int env = ServerConfig.envToId(serverId);
        String userData = accountStore.queryValue(env);
        UserProfile user = null;
        // An empty stored value leaves user null, which leads to goToLogin.
        if (!TextUtils.isEmpty(userData)) {
            user = JsonUtils.fromJson(userData, UserProfile.class);
        }

        // auto_login defaults to false, so without that saved preference every launch goes to
        // goToLogin.
        boolean needAuto = ps.prefs.getBoolean("auto_login", false);
        if (user != null && needAuto) {
            String phone = user.phone;
            String pwd = user.password;
            // An area of 0 becomes 86; any other value, such as 44, is kept.
            int areaCode = user.area == 0 ? 86 : user.area;
            // Phone and password win over a refresh token; the token path runs RefreshTokenTask on
            // TaskRunner, and results come back through the LoginView callbacks below.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
                if (loginHelper == null) {
                    loginHelper = new LoginPresenter(this);
                }
                loginHelper.submitAsync(phone, pwd, areaCode, false);
            } else if (!TextUtils.isEmpty(user.refreshToken)) {
                if (loginHelper == null) {
                    loginHelper = new LoginPresenter(this);
                }
                TaskRunner.execute(new RefreshTokenTask(loginHelper, user.id, user.refreshToken, false));
            } else {
                goToLogin();
            }
        } else {
            goToLogin();
        }
    }

    @Override
    public void onUserInfo(UserProfile profile) {
        AppLog.debug(logTag, "login success, uid=" + profile.id);
        String nickName = profile.nickName;
        String regExp = CommonUtils.getStringById(R.string.regex_nickname);
        Pattern pattern = Pattern.compile(regExp);
        // matches() needs the whole nickname to fit the resource regex, not just a part of it.
        Matcher matcher = pattern.matcher(nickName);
        if (matcher.matches()) {
            // 昵称不需要强制编辑
            ActivityStack.ActivityStackHolder.INSTANCE.startMainAndFinish(this);
        } else {
            // 昵称不合格，需要编辑
            Intent intent = new Intent(this, ForceEditNameActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onLoginResult(int flag, boolean rememberAccount, HashMap map) {
        // The next three callbacks only pass their arguments, with this activity, to
        // LoginViewHelper.
        LoginViewHelper.handleLoginResult(this, flag, rememberAccount, map);
    }

    @Override
    public void onVerifyCodeSent(int type, int code) {
        LoginViewHelper.handleVerifyCodeSent(this, type, code);
    }

    @Override
    public void onLoginFlag(int did, boolean resetPassword) {
        LoginViewHelper.handleLoginFlag(this, did, resetPassword);
    }

    @Override
    public void onLoginFailed() {
        AppLog.error(StartupActivity.class.getSimpleName(), "login failed");
        // Any failed automatic login falls back to the manual entry screen.
        goToLogin();
    }
}

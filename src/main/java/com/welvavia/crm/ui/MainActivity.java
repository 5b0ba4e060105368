/*
 * Hosts the app's three bottom tabs (courses, cloud disk, mine) and routes app-wide course
 * broadcasts to MainEventTask. onCreate leaves for a free fragment page and finishes when there is
 * no session id. Otherwise it fills the fragments array before checking the course tab, because
 * that check fires onCheckedChanged and switchTab, which read the array. Lifecycle hooks start
 * background work on TaskRunner: a WebsocketKeeper in onCreate, SessionInitTask in onPostCreate
 * and a crash-log upload on restart. onResume wipes WebView storage and cookies each time.
 * CodeView callbacks from CommonPresenter come back here, and a failure with an exchangeId opens
 * the purchase page.
 */
package com.welvavia.crm.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.base.BaseActivity;
import app.core.WebsocketKeeper;
import app.core.ServerConfig;
import app.filecache.CrashHandler;
import app.platform.core.report.CrashLogUploader;
import app.presenter.view.CodeView;
import app.presenter.view.CommonPresenter;
import app.presenter.view.ViewHelper;
import app.settings.ui.CourseListFragment;
import app.settings.ui.DiskFragment;
import app.settings.ui.SettingsFragment;
import app.ui.main.MainEventTask;
import app.ui.main.SessionInitTask;
import app.cache.TaskRunner;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;
import common.text.StringUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;
import com.welvavia.crm.base.FgtActivity;
import com.welvavia.reliable.ReliableApi;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainActivity
        extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener, CodeView {

    public static final int STATE_NONE = 0;

    /**
     * Created by SettingsFragment on the first VIP upgrade tap; its result comes back through
     * onCodeFailed.
     */
    public CommonPresenter presenter;

    /**
     * 当前界面要展示的 Fragment 数组
     */
    public final Fragment[] fragments = new Fragment[3];
    /**
     * 当前界面索引，依次为：课程、云盘、我的
     */
    public int currentIndex = -1;
    /**
     * 课程
     */
    public CourseListFragment courseFragment;
    /**
     * 我的
     */
    public SettingsFragment mineFragment;
    /**
     * 云盘
     */
    public DiskFragment diskFragment;
    /**
     * 有关课程的诸多广播
     */
    public final BroadcastReceiver courseReceiver = new BroadcastReceiver() {

        // Runs on the main thread, but the MainEventTask is still posted through
        // runOnUiThread so the action handling stays in one place.
        @Override
        public void onReceive(final Context c, final Intent intent) {
            // Turns the intent into an action plus a course id and hands both, with the raw JSON
            // text, to MainEventTask.
            MainActivity activity = MainActivity.this;
            if (intent != null) {
                String action = intent.getAction();
                String courseId = intent.getStringExtra("courseid");
                String jsonTxt = intent.getStringExtra("jsontxt");
                AppLog.debug(activity.logTag,
                        String.format(Locale.getDefault(), "parseBrocastReceiver, action=%s, json=%s",
                                action, jsonTxt));
                // The course id comes from the "courseid" extra first; only when that is null or
                // empty does the JSON text or the session decide it.
                if (TextUtils.isEmpty(courseId)) {
                    try {
                        // The contains check is a plain substring test, not a key lookup; when the
                        // parsed object has no "id" key, optString yields an empty string.
                        if (!TextUtils.isEmpty(jsonTxt) && jsonTxt.contains("id")) {
                            AppLog.debug(activity.logTag, "parseBrocastReceiver, json has id");
                            courseId = new JSONObject(jsonTxt).optString("id");
                        } else {
                            AppLog.debug(activity.logTag, "parseBrocastReceiver, json is invalid");
                            // Falls back to the id of the current session.
                            courseId = ServerConfig.Holder.INSTANCE.session.id;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Intents without an action are dropped here, while a null courseId is still
                // passed on.
                if (action != null) {
                    activity.runOnUiThread(new MainEventTask(activity, action, intent, jsonTxt, courseId));
                }
            }
        }
    };

    @Override
    public void onCodeSent(int code) { ViewHelper.handleCode(this, code); }

    @Override
    public void onCodeVerified(int code) { ViewHelper.handleStatus(this, code); }

    /**
     * VipSiteTokenSuccessTask delivers the purchase exchangeId here, and the purchase page opens.
     */
    @Override
    public void onCodeFailed(String exchangeId) {
        // A null exchangeId means there is nothing to buy, so no page opens.
        if (exchangeId == null) {
            return;
        }
        Bundle bundle;
        String url;
        bundle = new Bundle();
        bundle.putBoolean("fragment_free", true);
        // The exchangeId is put into the query by format, e.g. exchangeId abc123 gives webUrl() +
        // "/purchase?exchangeId=abc123".
        url = ServerConfig.Holder.INSTANCE.webUrl() + "/purchase?exchangeId=%s";
        url =
                String.format(
                        Locale.getDefault(),
                        url,
                        exchangeId);
        bundle.putString("url", url);
        // Opens FgtActivity with page code 1; the bundle carries the fragment_free flag and the
        // built url.
        FgtActivity.startFragmentWithArgs(this, 1, bundle);
    }

    /**
     * 切换到不同界面
     */
    public final void switchTab(final int to) {
        // Selecting the tab already shown does nothing, so no empty transaction is committed.
        if (currentIndex != to) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            /* 先把之前的界面隐藏起来 */
            int prevIndex = currentIndex;
            // An index of -1 means no tab has been shown yet, as on the first call during
            // onCreate, so nothing is hidden.
            if (prevIndex != -1) {
                Fragment prev = fragments[prevIndex];
                FragmentManager prevManager = prev.getFragmentManager();
                // Hiding through this manager a fragment owned by another manager is refused with
                // an exception rather than left to fail later.
                if (prevManager != null && prevManager != manager) {
                    throw new IllegalStateException(StringUtils.newBuilder("Cannot hide Fragment attached to a different FragmentManager. Fragment ")
                            .append(prev.toString()).append(" is already attached to a FragmentManager.").toString());
                }
                // Queues the hide of the previous fragment ahead of the show of the new one in the
                // same transaction.
                transaction.hide(prev);
            }
            /* 写入新的界面索引 */
            currentIndex = to;
            /* 获取当前要展示的 Fragment */
            Fragment from = fragments[currentIndex];
            // A fragment is added to R.id.container only on its first visit; later visits just
            // show it. Each tab keeps its view while hidden, and both branches commit the one
            // transaction.
            if (from.isAdded()) {
                /* 已添加：直接显示 */
                transaction.show(from);
                transaction.commit();
            } else {
                /* 未添加：先添加再显示 */
                transaction.add(R.id.container, from, null);
                transaction.show(from);
                transaction.commit();
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Maps each radio id to the index used in fragments: 0 course, 1 disk, 2 mine. Unknown ids
        // are ignored.
        switch (checkedId) {
            case R.id.main_tab_course:
                /* 课程界面 */
                switchTab(0);
                break;
            case R.id.main_tab_disk:
                /* 云盘界面 */
                switchTab(1);
                break;
            case R.id.main_tab_me:
                /* 我的界面 */
                switchTab(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a session id the user is sent to the free fragment page with code 257 and this
        // screen closes. The return skips all setup, including receiver registration, which
        // onDestroy must tolerate.
        if (ServerConfig.Holder.INSTANCE.session.id == null) {
            FgtActivity.startFreeFragment(this, 257);
            finish();
            return;
        }

        CommonUtils.setStatusBarDarkMode(this);

        setContentView(R.layout.activity_main);

        /* 底部选项卡 */
        int size = CommonUtils.getDimensionPixelSize(R.dimen.dp_25);
        // setCompoundDrawables draws with the drawable's current bounds, which is why each icon is
        // fetched already bounded to the dp_25 size. A null drawable leaves the button's default
        // look.
        Drawable d;
        d =
                CommonUtils.getBoundedDrawable(
                        R.drawable.selector_main_tab_course,
                        size);
        if (d != null) {
            ((RadioButton) findViewById(R.id.main_tab_course))
                    .setCompoundDrawables(
                            null, d, null, null);
        }
        d =
                CommonUtils.getBoundedDrawable(
                        R.drawable.selector_main_tab_cloud_disk,
                        size);
        if (d != null) {
            ((RadioButton) findViewById(R.id.main_tab_disk))
                    .setCompoundDrawables(
                            null, d, null, null);
        }
        d =
                CommonUtils.getBoundedDrawable(
                        R.drawable.selector_main_tab_mine,
                        size);
        if (d != null) {
            ((RadioButton) findViewById(R.id.main_tab_me))
                    .setCompoundDrawables(
                            null, d, null, null);
        }

        /* 我的 */
        mineFragment = new SettingsFragment();
        // All three fragments must be in the array before g.check below, since that call triggers
        // switchTab(0), which reads fragments[0].
        this.fragments[2] = mineFragment;
        /* 课程 */
        courseFragment = new CourseListFragment();
        fragments[0] = courseFragment;
        /* 云盘 */
        diskFragment = new DiskFragment();
        this.fragments[1] = diskFragment;

        RadioGroup g = findViewById(R.id.rg_main);
        g.setOnCheckedChangeListener(this);
        /* 默认选中课程选项 */
        g.check(R.id.main_tab_course);

        /* 接收各种广播 */
        IntentFilter filter = new IntentFilter();
        filter.addAction("AddCourse");
        filter.addAction("UpdateCourse");
        filter.addAction("DeleteCourse");
        filter.addAction("OverCourse");
        filter.addAction("HistoryUpdate");
        filter.addAction("AlmostStart");
        filter.addAction("Started");
        filter.addAction("FinishActivity");
        /* 断网重连 */
        filter.addAction("ReConnectServer");
        /* 网络状态变化 */
        filter.addAction("NetWorkState");
        filter.addAction("OrgLevelUpdate");
        /* 列表变化 */
        filter.addAction("DiskListChanged");
        filter.addAction("TokenInvalid");

        // Only senders that hold the com.welvavia.crm.PCRM_BROADCAST permission can deliver to this
        // receiver.
        registerReceiver(this.courseReceiver, filter, "com.welvavia.crm.PCRM_BROADCAST", null);

        // The websocket keeper runs off the main thread on TaskRunner, using the application
        // instance rather than this activity.
        App app = App.instance;
        TaskRunner.execute(new WebsocketKeeper(app));
        /* 检测是否是root或者模拟器 */
        boolean isEmulator = false;
        String fingerprint = Build.FINGERPRINT;
        // The emulator test is a set of fingerprint, model, manufacturer, brand/device and product
        // patterns; any one match counts. The result only shows a short toast and does not stop
        // the activity.
        if (!(fingerprint
                .startsWith("generic")
                || fingerprint
                .toLowerCase()
                .contains("vbox")
                || fingerprint
                .toLowerCase()
                .contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains(
                "Android SDK built for x86")
                || Build.MANUFACTURER
                .contains("Genymotion")
                || (Build.BRAND.startsWith("generic")
                && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT))) {
            /* 非模拟器 */
        } else {
            /* 模拟器 */
            isEmulator = true;
        }
        if (isEmulator) {
            String tips = getString(R.string.security_emulator);
            CommonUtils.showToast(this, tips, Toast.LENGTH_SHORT);
        }

        boolean isRooted = false;
        try {
            // The root test looks for an executable file named su in each listed directory and
            // stops at the first hit. Like the emulator test, it only shows a toast.
            String[] paths = { "/system/bin/",
                    "/system/xbin/",
                    "/system/sbin/",
                    "/sbin/",
                    "/vendor/bin/",
                    "/su/bin/"
            };

            for (String s : paths) {
                File f = new File(s + "su");
                if (f.exists() && f.canExecute()) {
                    isRooted = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isRooted) {
            /* root */
            String tips = getString(R.string.security_root);
            CommonUtils.showToast(this, tips, Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug(logTag, "mainactivity onDestroy");
        try {
            // The native notifier is torn down before the receiver is unregistered. Both calls
            // share one try block, so an IllegalArgumentException from the first skips the second.
            ReliableApi.jni_notifier_destroy();
            unregisterReceiver(this.courseReceiver);
        } catch (IllegalArgumentException e) {
            // When onCreate returned early for a missing session, the receiver was never
            // registered and unregistering throws "Receiver not registered"; that case is silent
            // and any other message is logged.
            if (!e
                    .getMessage()
                    .contains("Receiver not registered")) {
                AppLog.error(logTag, "onDestroy receiver error ");
            }
        }
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Session initialisation runs on TaskRunner after onCreate and onStart have finished.
        TaskRunner.execute(new SessionInitTask(this));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Each return from the stopped state triggers another background upload of saved crash
        // logs.
        TaskRunner.execute(CrashLogUploader::upload);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Every resume clears all WebStorage data and all cookies, session and persistent,
            // then flushes the cookie store. Any failure is printed and saved as a crash log
            // instead of crashing the activity.
            WebStorage.getInstance().deleteAllData();
            CookieSyncManager.createInstance(App.instance.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.Holder.INSTANCE.saveCrashLog(e);
        }
    }
}

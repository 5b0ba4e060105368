/*
 * Application class that boots the process. On creation it records itself in the static instance,
 * puts the crash handler in front of the previous default handler, sets up the log folders and the
 * log writer once, starts the app service and logs the screen metrics. connectWebServer opens the
 * native notifier at the session's pusher host and port. When that fails with -2 while a user id
 * is set, it posts message 1 to the main-thread handler, which calls it again two seconds later.
 * openLoginScreen clears the auto-login flags and the session before showing the login fragment.
 */
package com.welvavia.crm.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import app.filecache.CrashHandler;
import app.core.PrefsStore;
import app.core.ServerConfig;
import app.core.WebsocketKeeper;
import app.log.AppLogManager;
import app.log.AppLogWriter;
import app.net.cmd.UserProfile;
import app.cache.FileUtils;
import app.cache.FormatUtils;
import app.cache.TaskRunner;
import app.mirodex.callback.AppLog;
import common.text.StringUtils;

import com.welvavia.crm.base.FgtActivity;
import com.welvavia.crm.service.AppService;
import com.welvavia.reliable.ReliableApi;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class App extends Application {

    public final String tag = App.class.getSimpleName();
    public final AtomicBoolean started = new AtomicBoolean();
    public static App instance;
    /**
     * Built lazily by startAppService and reused, so stopAppService stops the same service; it
     * stays null until the first start.
     */
    public Intent serviceIntent;

    /**
     * Main-looper handler: message 1 retries connectWebServer only while the session has a user
     * id, and message 2 passes a new WebsocketKeeper to TaskRunner.execute.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    UserProfile s = ServerConfig.Holder.INSTANCE.session;
                    if (s.id != null) App.instance.connectWebServer();
                    break;
                case 2:
                    TaskRunner.execute(new WebsocketKeeper(App.this));
                    break;
                default:
                    break;
            }
        }
    };

    public void connectWebServer() {
        // ret starts at -1, so a missing session counts as a failure and still reaches the destroy
        // step below.
        int ret = -1, desRet;
        ServerConfig serverConfig = ServerConfig.Holder.INSTANCE;
        UserProfile session = serverConfig.session;
        if (session != null) {
            // pusher must read host:port; for "host:9000", addr[0] is "host" and the parsed port
            // is 9000.
            String[] addr = session.pusher.split(":");
            ret = ReliableApi.jni_notifier_init(addr[0], Integer.parseInt(addr[1]));
        }
        StringUtils.logBuilder(StringUtils.newBuilder("jni reliable connectWebServer: "), 
                serverConfig.env, tag);
        // Any nonzero result tears the notifier down. Only -2 with a logged-in user schedules
        // another try 2000 ms later, and each retry repeats this check until init returns
        // something other than -2 or the user id is gone.
        if (ret != 0) {
            desRet = ReliableApi.jni_notifier_destroy();
            AppLog.debug(this.tag, "onDestroy jni reliable init failed: " + ret + " desRet:" + desRet);
            if (ret == -2 && serverConfig.session.id != null) {
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    }

    /**
     * fragment_free true makes FgtActivity use its layout without a title bar, and id 257 selects
     * the login fragment there.
     */
    public void openLoginScreen() {
        PrefsStore prefsStore = PrefsStore.PrefsStoreHolder.INSTANCE;
        prefsStore.putBoolean("auto_login_qa", false);
        prefsStore.putBoolean("auto_login", false);
        ServerConfig.Holder.INSTANCE.clearSession();
        Bundle bundle = new Bundle();bundle.putBoolean("fragment_free", true);
        Context context = getApplicationContext();
        Intent intent = new Intent(context, FgtActivity.class);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 257 is the id FgtActivity maps to the login screen, WelcomeLoginFragment.
        intent.putExtra("fragment_id", 257);
        intent.putExtra("arguments", bundle);
        context.startActivity(intent);
    }

    public void startAppService() {
        AppLog.debug(this.tag, "startAppService");
        if (serviceIntent == null) {
            serviceIntent = new Intent(this, AppService.class);
        }
        try {
            // From Android O the service must be started with startForegroundService. An exception
            // from either call is only logged, and serviceIntent stays set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } catch (Exception e) {
            AppLog.debug("Application", StringUtils.newBuilder("start service error ").append(e.getMessage()).toString());
        }
    }

    public void stopAppService() {
        // Does nothing if startAppService never ran, since the intent is only built there.
        if(serviceIntent != null) {
            StringUtils.logResult("stopAppService result:", stopService(serviceIntent), this.tag);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug(this.tag, "onCreate()");
        // Set first, because the display code at the end of this method reads App.instance.
        instance = this;
        // loading the class runs its static initializer
        try {
            Class.forName("app.cache.UiInitializer");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // install the crash handler as the default uncaught exception handler
        String crashHandlerTag = CrashHandler.TAG;
        CrashHandler crashHandler = CrashHandler.Holder.INSTANCE;
        // The previous default handler is kept on the crash handler before the crash handler
        // replaces it.
        crashHandler.uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // prepare the log directories and the log writer once
        String logManagerTag = AppLogManager.TAG;
        AppLogManager logManager = AppLogManager.AppLogManagerHolder.INSTANCE;
        if (logManager.initialized) {
            Log.w(this.tag, "initLogInstance, AppLogManager is initialized");
        } else {
            logManager.initialized = true;
            PrefsStore prefsStore = PrefsStore.PrefsStoreHolder.INSTANCE;
            // The whole log root is deleted once, on the first start where has_garbage_log is
            // still false; the flag is then set so that later starts keep old logs.
            if (!prefsStore.prefs.getBoolean("has_garbage_log", false)) {
                FileUtils.delete(new File(FileUtils.getLogRootDir()));
                prefsStore.putBoolean("has_garbage_log", true);
            }
            // Each log folder is created only when missing, after the one-time wipe above so that
            // the wipe cannot remove it.
            File appLogDir = new File(FileUtils.getLogDir());
            if (!appLogDir.exists()) {
                appLogDir.mkdirs();
            }
            File jniCrashDir = new File(FileUtils.getLogRootDir() + "/jniCrash/");
            if (!jniCrashDir.exists()) {
                jniCrashDir.mkdirs();
            }
            File sdkLogDir = new File(FileUtils.getLogRootDir() + "/sdk/");
            if (!sdkLogDir.exists()) {
                sdkLogDir.mkdirs();
            }
            File crashLogDir = new File(FileUtils.getCrashDir());
            if (!crashLogDir.exists()) {
                crashLogDir.mkdirs();
            }
            File tempLogDir = new File(FileUtils.getLogRootDir() + "/temp/");
            if (!tempLogDir.exists()) {
                tempLogDir.mkdirs();
            }
            try {
                AppLogWriter writer;
                // Double-checked locking on the AppLogWriter class creates the shared writer only
                // when no instance exists yet. AppLog output is then routed to that writer.
                if (AppLogWriter.instance != null) {
                    writer = AppLogWriter.instance;
                } else {
                    synchronized (AppLogWriter.class) {
                        if (AppLogWriter.instance == null) {
                            AppLogWriter.instance = new AppLogWriter();
                        }
                    }
                    writer = AppLogWriter.instance;
                }
                AppLog.logger = writer;
            } catch (Exception e) {
                // android.util.Log is used here because AppLog may have no writer at this point.
                Log.e(this.tag, StringUtils.newBuilder("initLogInstance, error: ").append(FormatUtils.getStackTrace(e)).toString());
            }
        }

        startAppService();

        WindowManager wm = (WindowManager) App.instance.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display including system decorations. getMetrics then
        // overwrites the same object with the area given to the app, so the two sizes are logged
        // in turn.
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        AppLog.debug(tag, StringUtils.newBuilder("DeviceInfo, RealMetrics: ").append(displayMetrics.toString()).toString());
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        AppLog.debug(tag, StringUtils.newBuilder("DeviceInfo, Metrics: ").append(displayMetrics.toString()).toString());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Drops queued messages, including any pending reconnect retry.
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Bridges a native library and Java. Static native methods let Java start, stop and feed the
 * connection, and public static Java methods receive heartbeat, connection, error, message and log
 * events from the native side. The callbacks share one static listener set through
 * setOnReliableListener. Several of them cast it to AppService, and the connect and reconnect
 * callbacks restart the app service when it is null. Incoming message codes become app-scoped
 * broadcasts or notifications sent through that service.
 */
package com.welvavia.reliable;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import app.common.BaseListener;
import app.room.control.RoomMirodexController;
import app.task.AppInitTask;
import app.task.LoginTask;
import app.cache.TaskRunner;
import app.mirodex.callback.AppLog;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;
import com.welvavia.crm.service.AppService;

public class ReliableApi {

    private static final String LOG_TAG = "ReliableApi";

    static {
        // A failed load throws UnsatisfiedLinkError, an Error, so it is caught beside Exception and
        // logged.
        try {
            // This runs once, when the class is first initialised. If loading fails, the class
            // still initialises, and later calls to the native methods then throw
            // UnsatisfiedLinkError.
            System.loadLibrary("reliable");
        } catch (Exception | UnsatisfiedLinkError e) {
            AppLog.error(LOG_TAG, "load reliable failed");
        }
    }

    public static native int jni_notifier_init(String url, int level);

    public static native int jni_notifier_destroy();

    public static native int jni_notifier_set_token(byte[] token);

    public static native int jni_notifier_send_message(int code, byte[] data);

    /**
     * Read by the event callbacks without synchronisation. Those that cast it need an AppService
     * here, or they throw ClassCastException.
     */
    private static BaseListener onReliableListener;

    public static BaseListener getOnReliableListener() {
        return onReliableListener;
    }

    // The callbacks below are invoked from the native library.

    // 心跳
    public static byte[] get_heartbeat_status() {
        AppLog.Sink sink = AppLog.logger;
        if (sink != null) {
            sink.writeLog(LOG_TAG, "D", "java on get_message_status");
        }
        Log.d(LOG_TAG, "java on get_message_status");
        BaseListener listener = onReliableListener;
        // The reply is a JSON status of 1 when no listener is set, 2 when a listener is set but
        // RoomMirodexController.instance is null, and 3 when both are set. getBytes uses the
        // platform default charset, which on Android is UTF-8.
        if (listener == null) {
            return "{\"status\":1}".getBytes();
        }
        return (RoomMirodexController.instance == null ? "{\"status\":2}" : "{\"status\":3}").getBytes();
    }

    /**
     * Apart from logging, the disconnect event has no effect, with or without a listener.
     */
    public static void on_disconnect_notify() {
        AppLog.debug(LOG_TAG, "java on disconnect notify");
        BaseListener listener = onReliableListener;
        if (listener == null) {
            return;
        }
        AppLog.debug(AppService.TAG, "on_disconnect_notify");
    }

    public static void on_connect_notify(int result) {
        AppLog.debug(LOG_TAG, "java on connect notify result:" + result);
        AppLog.debug(LOG_TAG, "acme onReliableListener:" + onReliableListener);
        BaseListener listener = onReliableListener;
        // With no listener, the app service is stopped and started again, and the connect result
        // itself gets no further handling.
        if (listener == null) {
            AppLog.debug(LOG_TAG, "java on_connect_notify stopAppService");
            App.instance.stopAppService();
            App.instance.startAppService();
            return;
        }
        AppService service = (AppService) listener;
        AppLog.debug(AppService.TAG, "on_connect_notify result = " + result);
        // Only a result of 0 queues a LoginTask on the task runner. Any other result is only
        // logged.
        if (result == 0) {
            TaskRunner.execute(new LoginTask(service));
        }
    }

    public static void on_reconnect_notify(int code) {
        AppLog.debug(LOG_TAG, "java on reconnect notify code:" + code);
        AppLog.debug(LOG_TAG, "acme reconnect onReliableListener:" + onReliableListener);
        BaseListener listener = onReliableListener;
        if (listener == null) {
            AppLog.debug(LOG_TAG, "java on_reconnect_notify stopAppService");
            App.instance.stopAppService();
            App.instance.startAppService();
            return;
        }
        Service service = (AppService) listener;
        AppLog.debug(AppService.TAG, "on_reconnect_notify code = " + code);
        // setPackage limits delivery to receivers in this app's own package that are registered
        // for ReConnectServer.
        Intent intent = new Intent();
        intent.setPackage("com.welvavia.crm");
        intent.setAction("ReConnectServer");
        service.sendBroadcast(intent);
    }

    public static void on_error(int code) {
        AppLog.debug(LOG_TAG, "java on error code:" + code);
        BaseListener listener = onReliableListener;
        if (listener == null) {
            return;
        }
        AppService service = (AppService) listener;
        AppLog.debug(AppService.TAG, "on_error code = " + code + " hasNetWork:" + AppService.networkConnected);
        // Code 1 sets loginStatus to 6, and recovery starts only while the network is up. Code 2
        // asks the activities to finish. Other codes are only logged.
        if (code == 1) {
            AppService.loginStatus = 6;
            if (AppService.networkConnected) {
                TaskRunner.execute(new AppInitTask(service));
            }
        } else if (code == 2) {
            Intent intent = new Intent();
            intent.setPackage("com.welvavia.crm");
            intent.setAction("FinishActivity");
            service.sendBroadcast(intent);
        }
    }

    public static void on_message(int code, byte[] data) {
        AppLog.debug(LOG_TAG, "java on message msgid:" + code);
        BaseListener listener = onReliableListener;
        if (listener == null) {
            return;
        }
        AppService service = (AppService) listener;
        // Decoded with the default charset. data must be non-null, because its length is also
        // logged.
        String json = new String(data);
        AppLog.debug(AppService.TAG, "parseWebSocketMsg, on_message msgid = " + code + " json:" + json + " len:" + data.length);
        // Codes 111 to 116 are course events. Only 113, 114, 115 and 116 parse a schedule id from
        // the JSON, while 111 and 112 pass null. Codes not listed are dropped silently.
        switch (code) {
            case 111:
                service.sendCourseBroadcast(null, "AddCourse", json);
                break;
            case 112:
                service.sendCourseBroadcast(null, "UpdateCourse", json);
                break;
            case 113:
                service.sendCourseBroadcast(service.parseScheduleId(json), "DeleteCourse", json);
                break;
            case 114: {
                String courseId = service.parseScheduleId(json);
                service.showSubscribeNotification(service.getString(R.string.str_course_ready), courseId);
                // 114 and 115 differ only in the notification text and in the flag they send, 2 or
                // 3.
                service.sendCourseFlagBroadcast(courseId, "AlmostStart", 2);
                break;
            }
            case 115: {
                String courseId = service.parseScheduleId(json);
                service.showSubscribeNotification(service.getString(R.string.str_course_has_start), courseId);
                service.sendCourseFlagBroadcast(courseId, "Started", 3);
                break;
            }
            case 116:
                service.sendCourseBroadcast(service.parseScheduleId(json), "OverCourse", json);
                break;
            case 120:
                service.sendJsonBroadcast("HistoryUpdate", json);
                break;
            // The four codes fall through to one DiskListChanged broadcast, so receivers cannot
            // tell them apart by the action alone.
            case 201:
            case 202:
            case 203:
            case 204:
                service.sendJsonBroadcast("DiskListChanged", json);
                break;
            case 301:
                service.sendJsonBroadcast("OrgLevelUpdate", json);
                break;
            default:
                break;
        }
    }

    /**
     * Native log lines are only echoed to the debug log, and the level is not used for filtering.
     */
    public static void on_log_cb(int current, String str) {
        AppLog.debug(LOG_TAG, "java on log cb data level:" + current + " string msg:" + str);
    }

    /**
     * It has to be set before events arrive for the callbacks to act. Setting null sends later
     * callbacks down their no-listener paths.
     */
    public static void setOnReliableListener(BaseListener listener) {
        onReliableListener = listener;
    }
}

/*
 * Runs as a long-lived service that keeps the app in the foreground, listens for connectivity and
 * headset broadcasts, and uploads logs on a timer. On each connectivity change it updates the
 * static networkConnected flag and relays it inside the app as a "NetWorkState" broadcast. When a
 * network comes back while loginStatus is 6, it skips that broadcast and instead resets the
 * status, tears down the reliable notifier and reconnects to the web server. A start intent
 * carrying "courseid" opens MainActivity when no room controller exists. The subscribe
 * notifications built here restart this service with that same extra when tapped. The other
 * helpers send package-restricted broadcasts that carry course JSON or flags.
 */
package com.welvavia.crm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.common.BaseListener;
import app.mirodex.callback.AppLog;
import app.room.control.RoomMirodexController;
import app.task.UploadLogTask;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;
import com.welvavia.crm.ui.MainActivity;
import com.welvavia.reliable.ReliableApi;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ReliableApi as its listener in onCreate.
 */
public class AppService extends Service implements BaseListener {
    public static final String TAG = AppService.class.getSimpleName();

    public NotificationManager notificationManager;
    /**
     * Static, so the value is shared by the receiver, the static helpers and any other code
     * reading it; it is written only on WIFI, MOBILE or -1 network codes.
     */
    public static boolean networkConnected = false;
    /**
     * Starts at 1; handleLogout acts only on the value 6 and puts it back to 1.
     */
    public static int loginStatus = 1;

    /**
     * The timer and its task are created, cancelled and cleared together, so a non-null timerTask
     * implies a non-null timer.
     */
    public Timer timer = null;
    public TimerTask timerTask = null;

    @Override
    public void onCreate() {
        super.onCreate();

        AppLog.debug(TAG, "onCreate() " + this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // No permission and no handler are given, so delivery runs on the main thread; the
        // matching unregisterReceiver is in onDestroy.
        this.registerReceiver(this.connectionReceiver, intentFilter, null, null);

        // Cancels any earlier timer so that only one upload schedule is ever live for this
        // instance.
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timer.cancel();
            this.timerTask = null;
            this.timer = null;
        }

        this.timer = new Timer();
        this.timerTask = new UploadLogTask(this);
        // The first upload comes after 600,000 ms (10 minutes), then repeats every 43,200,000 ms
        // (12 hours); Timer.schedule is fixed-delay, so a late run pushes the later ones back.
        this.timer.schedule(this.timerTask, 10 * 60 * 1000, 12 * 60 * 60 * 1000);

        // Must be assigned before startForegroundCompat, which uses it on Android O and later.
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        ReliableApi.setOnReliableListener(this);

        this.startForegroundCompat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.debug(TAG, "onDestroy() " + this);

        // Clears the flag that startForegroundCompat sets, so the rest of the app can tell the
        // service is gone.
        App.instance.started.set(false);

        this.unregisterReceiver(this.connectionReceiver);

        // Stops the upload timer thread so it does not outlive the service.
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timer.cancel();
            this.timerTask = null;
            this.timer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent0, int flags, int startId) {
        // Runs on every start, so the foreground notification is re-posted and
        // App.instance.started is set again each time.
        this.startForegroundCompat();

        // A null intent is what the system passes when it restarts a sticky service; there is then
        // no course to open.
        if (intent0 == null) {
            return super.onStartCommand(null, flags, startId);
        }

        final String courseId = intent0.getStringExtra("courseid");

        // The activity is opened only when a course id is present and no room controller exists.
        // FLAG_ACTIVITY_NEW_TASK is required because a service is not an activity context.
        if (courseId != null && RoomMirodexController.instance == null) {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("courseid", courseId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        return super.onStartCommand(intent0, flags, startId);
    }

    /**
     * On Android O and later it creates the low-importance "service_01" channel, then goes
     * foreground with notification id 1, which is kept apart from id 3 used for subscribe notices.
     * Below O it only sets the started flag.
     */
    public final void startForegroundCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("service_01", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            this.notificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "service_01");
            Notification notification = builder.build();
            this.startForeground(1, notification);
        }

        App.instance.started.set(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                AppLog.debug(TAG, "pano intentReceiver action:" + CommonUtils.getNetworkTypeCode(context));
                int nwType = CommonUtils.getNetworkTypeCode(context);
                // Network codes other than WIFI, MOBILE and -1 fall through unhandled, leaving
                // networkConnected and loginStatus unchanged.
                switch (nwType) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_MOBILE:
                    AppService.networkConnected = true;
                    // The status check has to come before handleLogout, because handleLogout turns
                    // 6 into 1. While it is 6 no broadcast is sent, and the reconnect runs
                    // instead.
                    if (AppService.loginStatus != 6) {
                        broadcastNetworkState(AppService.this);
                    }
                    handleLogout(AppService.this);
                    break;
                case -1:
                    // A code of -1 is taken as no network and is always broadcast.
                    AppService.networkConnected = false;
                    broadcastNetworkState(AppService.this);
                    break;
                }
                break;

            case Intent.ACTION_HEADSET_PLUG:
                if (intent.hasExtra("state")) {
                    int code = intent.getIntExtra("state", 0);
                    if (code == 1) { // 插入耳机
                    } else if (code == 0) { // 拔出耳机
                    }
                }
                break;
            }
        }
    };

    /**
     * setPackage limits delivery to receivers inside the app; "value" carries the current
     * networkConnected flag.
     */
    public static void broadcastNetworkState(AppService service) {
        final Intent intent = new Intent();
        intent.setAction("NetWorkState");
        intent.setPackage("com.welvavia.crm");
        intent.putExtra("value", AppService.networkConnected);
        service.sendBroadcast(intent);
    }

    /**
     * Does nothing unless loginStatus is 6. It resets the status before tearing down, so a second
     * connectivity event arriving during the reconnect does not repeat it.
     */
    public static void handleLogout(AppService service) {
        if (loginStatus == 6) {
            loginStatus = 1;
            final int ret = ReliableApi.jni_notifier_destroy();
            AppLog.debug(TAG, "app service logout onDestroy ret:" + ret);

            App.instance.connectWebServer();
        }
    }

    /**
     * Returns the "scheduleId" string, or null when the text is not valid JSON or lacks that key,
     * because getString throws JSONException for a missing key.
     */
    public final String parseScheduleId(final String jsonTxt) {
        JSONObject jsonObj = null;
        String scheduleId = null;

        try {
            jsonObj = new JSONObject(jsonTxt);
            scheduleId = jsonObj.getString("scheduleId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return scheduleId;
    }

    /**
     * Sends the raw JSON under "jsontxt" to app-internal receivers of the given action.
     */
    public final void sendJsonBroadcast(final String action, final String jsonTxt) {
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage("com.welvavia.crm");
        intent.putExtra("jsontxt", jsonTxt);
        this.sendBroadcast(intent);
    }

    /**
     * Like sendJsonBroadcast but also tags the course under "courseid", the same key that
     * onStartCommand reads.
     */
    public final void sendCourseBroadcast(final String scheduleId, final String action, final String jsonTxt) {
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage("com.welvavia.crm");
        intent.putExtra("courseid", scheduleId);
        intent.putExtra("jsontxt", jsonTxt);
        this.sendBroadcast(intent);
    }

    /**
     * Sends the course id with an integer "CourseFlag" value instead of JSON.
     */
    public final void sendCourseFlagBroadcast(final String scheduleId, final String action, final int flags) {
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage("com.welvavia.crm");
        intent.putExtra("courseid", scheduleId);
        intent.putExtra("CourseFlag", flags);
        this.sendBroadcast(intent);
    }

    /**
     * Posts a course notice with id 3, so each call replaces the previous one. Tapping it starts
     * this service with "courseid", and onStartCommand then opens MainActivity. The PendingIntent
     * always uses request code 0 with FLAG_UPDATE_CURRENT, so any notice still shown ends up
     * carrying the latest scheduleId.
     */
    public final void showSubscribeNotification(String contentTitle, String scheduleId) {
        if (scheduleId == null) {
            return;
        }

        Intent intent = new Intent(this, AppService.class);
        intent.putExtra("courseid", scheduleId);

        final PendingIntent contentIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
        final ArrayList<NotificationCompat.Action> invisibleActions = new ArrayList<>();
        // This bare Notification only holds default values that are copied into the builder below.
        final Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        final ArrayList<String> people = new ArrayList<>();

        notification.icon = R.mipmap.ic_launcher;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // title and text are cut to 5120 characters
        final CharSequence notiTitle = (contentTitle != null) && (contentTitle.length() > 5120) ? contentTitle.subSequence(0,
                5120) : contentTitle;
        final String msgDetail = this.getString(R.string.str_view_details);
        final CharSequence notiText = (msgDetail != null) && (msgDetail.length() > 5120) ? msgDetail.subSequence(0,
                5120) : msgDetail;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A high-importance "subscribe" channel; creating it again later keeps the user's
            // existing channel settings.
            NotificationChannel notificationChannel = new NotificationChannel("subscribe", "课程消息", NotificationManager.IMPORTANCE_HIGH);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }

        if (this.notificationManager != null) {
            new ArrayList<>();
            final Bundle compatExtras = new Bundle();
            final Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel-based builder on O and later, plain builder below that.
                builder = new Notification.Builder(this, "subscribe");
            } else {
                builder = new Notification.Builder(this);
            }
            builder.setWhen(notification.when)
                    .setSmallIcon(notification.icon, notification.iconLevel)
                    .setContent(notification.contentView)
                    .setTicker(notification.tickerText, null)
                    .setVibrate(notification.vibrate)
                    .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                    .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(notification.defaults)
                    .setContentTitle(notiTitle)
                    .setContentText(notiText)
                    .setContentInfo(null)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(notification.deleteIntent)
                    .setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setLargeIcon((Bitmap) null)
                    .setNumber(0)
                    .setProgress(0, 0, false);
            builder.setSubText(null).setUsesChronometer(false).setPriority(0);

            for (NotificationCompat.Action action : actions) {
                final int sdkInt = Build.VERSION.SDK_INT;
                final Notification.Action.Builder actionBuilder;
                if (sdkInt >= 23) {
                    actionBuilder = new Notification.Action.Builder(null, null, null);
                } else {
                    actionBuilder = new Notification.Action.Builder(0, null, null);
                }
                final Bundle actionExtras = new Bundle();
                actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                if (sdkInt >= 24) {
                    actionBuilder.setAllowGeneratedReplies(false);
                }
                actionExtras.putInt("android.support.action.semanticAction", 0);
                if (sdkInt >= 28) {
                    actionBuilder.setSemanticAction(0);
                }
                if (sdkInt >= 29) {
                    actionBuilder.setContextual(false);
                }
                actionExtras.putBoolean("android.support.action.showsUserInterface", false);
                actionBuilder.addExtras(actionExtras);
                builder.addAction(actionBuilder.build());
            }

            builder.setShowWhen(true);
            builder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);
            builder.setCategory(null).setColor(0).setVisibility(0).setPublicVersion(null)
                    .setSound(notification.sound, notification.audioAttributes);
            for (String person : people) {
                builder.addPerson(person);
            }

            Bundle builderExtras;
            if (invisibleActions.size() > 0) {
                builderExtras = new Bundle();
                Bundle carExtensions = builderExtras.getBundle("android.car.EXTENSIONS");
                if (carExtensions == null) {
                    carExtensions = new Bundle();
                }
                final Bundle invisibleBundle = new Bundle();
                for (int index = 0; index < invisibleActions.size(); index++) {
                    final String key = Integer.toString(index);
                    final NotificationCompat.Action action = invisibleActions.get(index);
                    final Bundle actionBundle = new Bundle();
                    actionBundle.putInt("icon", 0);
                    actionBundle.putCharSequence("title", null);
                    actionBundle.putParcelable("actionIntent", null);
                    final Bundle actionExtras = new Bundle();
                    actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                    actionBundle.putBundle("extras", actionExtras);
                    actionBundle.putParcelableArray("remoteInputs", null);
                    actionBundle.putBoolean("showsUserInterface", false);
                    actionBundle.putInt("semanticAction", 0);
                    invisibleBundle.putBundle(key, actionBundle);
                }
                carExtensions.putBundle("invisible_actions", invisibleBundle);
                builderExtras.putBundle("android.car.EXTENSIONS", carExtensions);
                compatExtras.putBundle("android.car.EXTENSIONS", carExtensions);
            } else {
                builderExtras = null;
            }

            final int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 24) {
                builder.setExtras(builderExtras).setRemoteInputHistory((CharSequence[]) null);
            }
            if (sdkInt >= 26) {
                builder.setBadgeIconType(0).setShortcutId(null).setTimeoutAfter(0L).setGroupAlertBehavior(0);
                // The literal is never empty, so on Android O and later sound, defaults, lights
                // and vibration are always cleared on the notification, leaving alerting to the
                // "subscribe" channel.
                if (!TextUtils.isEmpty("subscribe")) {
                    builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
                }
            }
            if (sdkInt >= 29) {
                builder.setAllowSystemGeneratedContextualActions(true);
                builder.setBubbleMetadata(null);
            }

            final Notification builtNotification;
            if (sdkInt >= 26) {
                builtNotification = builder.build();
            } else if (sdkInt >= 24) {
                builtNotification = builder.build();
            } else {
                // Below Android N, setExtras here is the only extras call; on N and later they
                // were set above instead.
                builder.setExtras(compatExtras);
                builtNotification = builder.build();
            }

            // A fixed id of 3 means at most one subscribe notice is shown at a time.
            this.notificationManager.notify(3, builtNotification);
        }
    }
}

/*
 * Keeps screen sharing running as a foreground service. Each start command posts a
 * "screen_share_id" notification, goes foreground with id 2, and then asks the current
 * RtcCallManager engine to start screen capture. Destroying the service drops foreground state and
 * its notification.
 */
package com.welvavia.crm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import app.mirodex.callback.AppLog;
import app.rtc.call.RtcCallManager;

import com.welvavia.crm.R;

public class ScreenCaptureService extends Service {
    public final String TAG = ScreenCaptureService.class.getSimpleName();

    @Override
    public void onCreate() {
        AppLog.debug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        AppLog.debug(TAG, "onDestroy");
        super.onDestroy();
        // Passing true removes the notification together with the foreground state.
        this.stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debug(TAG, "onStartCommand");
        {
            final Notification.Builder builder = new Notification.Builder(this)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText("is running......")
                    .setWhen(System.currentTimeMillis());

            // Channels exist only from Android O; re-creating an existing channel leaves its
            // settings as they are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "screen_share_id";
                builder.setChannelId(CHANNEL_ID);
                String name = "screen_share_name";
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification notification = builder.build();
            // Set on the built object after build(), not through the builder.
            notification.defaults = Notification.DEFAULT_SOUND;
            // Id 2 keeps this notice apart from ids 1 and 3 used by AppService.
            startForeground(2, notification);

            // With no active call manager the service still goes foreground, but no capture
            // starts.
            if (RtcCallManager.instance != null) {
                RtcCallManager.instance.engine.startScreen();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}

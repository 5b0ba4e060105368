/*
 * A Runnable that sets up the app's websocket connection. If ReliableApi already has a listener,
 * it connects at once. Otherwise it checks whether AppService is running: with the service running
 * and the app started, it connects. With the service running but the app not started, it sends
 * handler message 2 after 2 s. When the service is not running, it restarts the service first and
 * then sends the same delayed message.
 */
package app.core;

import android.app.ActivityManager;

import app.mirodex.callback.AppLog;

import common.text.StringUtils;

import com.welvavia.crm.app.App;
import com.welvavia.crm.service.AppService;
import com.welvavia.reliable.ReliableApi;

import java.util.List;

public class WebsocketKeeper implements Runnable {

    public final App app;

    public WebsocketKeeper(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        StringBuilder sb = StringUtils.newBuilder("connWebsocketServer ReliableApi:").append(ReliableApi.getOnReliableListener());
        AppLog.debug(app.tag, sb.toString());
        if (ReliableApi.getOnReliableListener() == null) {
            // Whether AppService is currently running
            boolean result = false;
            String serviceName = AppService.class.getName();
            try {
                ActivityManager services = (ActivityManager) App.instance.getSystemService("activity");
                // On newer Android versions getRunningServices lists only the caller's own
                // services, which still includes AppService.
                List<ActivityManager.RunningServiceInfo> list = services.getRunningServices(Integer.MAX_VALUE);
                if (list != null) {
                    if (list.size() != 0) {
                        for (ActivityManager.RunningServiceInfo info : list) {
                            if (serviceName.equals(info.service.getClassName())) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception localException) {
            }
            if (result) {
                // If the service runs but app.started is still false, the attempt is retried later
                // through the delayed message 2.
                if (app.started.get()) {
                    App.instance.connectWebServer();
                } else {
                    app.handler.sendEmptyMessageDelayed(2, 2000L);
                }
            } else {
                // Stopping before starting forces a fresh service instance before the retry
                // message is sent.
                App.instance.stopAppService();
                App.instance.startAppService();
                app.handler.sendEmptyMessageDelayed(2, 2000L);
            }
        } else {
            App.instance.connectWebServer();
        }
    }
}

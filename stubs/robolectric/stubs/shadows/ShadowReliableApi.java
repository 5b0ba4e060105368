package stubs.shadows;

import android.os.Handler;
import android.os.Looper;

import com.welvavia.reliable.ReliableApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libreliable, the native push notifier behind ReliableApi. There is no push server
 * here: init connects at once and reports it later, from the main looper, through
 * ReliableApi.on_connect_notify(0) as the native library does; destroy drops the connection, so a
 * report not yet delivered never arrives. Sending a message and setting the token keep
 * Robolectric's default 0, "sent".
 */
@Implements(ReliableApi.class)
public class ShadowReliableApi {
    private static ConnectReport pendingReport;

    /**
     * The connect report of one init.
     */
    private static final class ConnectReport implements Runnable {
        @Override
        public void run() {
            synchronized (ShadowReliableApi.class) {
                if (pendingReport != this) {
                    return;
                }
                pendingReport = null;
            }
            ReliableApi.on_connect_notify(0);
        }
    }

    @Implementation
    protected static int jni_notifier_init(String host, int port) {
        ConnectReport report = new ConnectReport();
        synchronized (ShadowReliableApi.class) {
            pendingReport = report;
        }
        new Handler(Looper.getMainLooper()).post(report);
        return 0;
    }

    @Implementation
    protected static int jni_notifier_destroy() {
        synchronized (ShadowReliableApi.class) {
            pendingReport = null;
        }
        return 0;
    }
}

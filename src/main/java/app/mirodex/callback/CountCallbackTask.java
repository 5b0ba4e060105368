package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers removeWidget with the captured value. Nothing happens when no listener is set.
 */
public final class CountCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int value;

    public CountCallbackTask(PanoMirodexSdk panoMirodexSdk, int value) {
        this.sdk = panoMirodexSdk;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        int value = this.value;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.removeWidget(value);
        }
    }
}

package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers onClassOver with the captured value. The call is skipped when the SDK has no listener at
 * run time.
 */
public final class IndexCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int value;

    public IndexCallbackTask(PanoMirodexSdk panoMirodexSdk, int value) {
        this.sdk = panoMirodexSdk;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        int value = this.value;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onClassOver(value);
        }
    }
}

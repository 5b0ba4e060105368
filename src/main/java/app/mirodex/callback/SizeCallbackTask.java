package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers showCountdownView with both captured ints in their original order. It is skipped if no listener is
 * set.
 */
public final class SizeCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int first;

    public final int second;

    public SizeCallbackTask(PanoMirodexSdk panoMirodexSdk, int first, int second) {
        this.sdk = panoMirodexSdk;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        int first = this.first;
        int second = this.second;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.showCountdownView(first, second);
        }
    }
}

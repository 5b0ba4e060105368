package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers onRoomStateChanged with three captured ints in order. Nothing happens when no listener is set at
 * run time.
 */
public final class TripleIntCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int first;

    public final int second;

    public final int third;

    public TripleIntCallbackTask(PanoMirodexSdk panoMirodexSdk, int first, int second, int third) {
        this.sdk = panoMirodexSdk;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        int first = this.first;
        int second = this.second;
        int third = this.third;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onRoomStateChanged(first, second, third);
        }
    }
}

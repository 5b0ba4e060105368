/*
 * Built from an SDK and three ints. Run looks up the SDK's listener at that moment, so the result
 * depends on the listener present when the task executes, not when it was created.
 */
package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers onScreenShareRequest with three captured ints, keeping their order. It is skipped when no
 * listener is set.
 */
public final class TripleCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int first;

    public final int second;

    public final int third;

    public TripleCallbackTask(PanoMirodexSdk panoMirodexSdk, int first, int second, int third) {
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
        // Read from the SDK on each run, so running the same instance twice can reach different
        // listeners.
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onScreenShareRequest(first, second, third);
        }
    }
}

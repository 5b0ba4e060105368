/*
 * Carries one loop-cast on/off flag from the SDK to its listener. The listener is looked up on the
 * SDK when the task runs, not when it is built.
 */
package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers the loop-cast switch state; skipped when no listener is set.
 */
public final class LoopcastTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final boolean enabled;

    public LoopcastTask(PanoMirodexSdk panoMirodexSdk, boolean enabled) {
        this.sdk = panoMirodexSdk;
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Read once into a local, so the null check and the call use the same listener.
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onLoopcast(this.enabled);
        }
    }
}

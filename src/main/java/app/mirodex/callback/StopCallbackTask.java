/*
 * When run, calls onStop on the SDK's current listener, or does nothing if no listener is set.
 */
package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

public final class StopCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public StopCallbackTask(PanoMirodexSdk panoMirodexSdk) {
        this.sdk = panoMirodexSdk;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onStop();
        }
    }
}

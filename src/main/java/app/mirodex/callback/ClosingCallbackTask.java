package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Sends showAnsweredState to the current listener and does nothing if none is set.
 */
public final class ClosingCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public ClosingCallbackTask(PanoMirodexSdk panoMirodexSdk) {
        this.sdk = panoMirodexSdk;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            mirodexListener.showAnsweredState();
        }
    }
}

/*
 * Captures an SDK and an int. When run, it reads the SDK's listener at that moment and passes the
 * int to onCodeOnly, or does nothing if no listener is set.
 */
package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

public final class CodeCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int value;

    public CodeCallbackTask(PanoMirodexSdk panoMirodexSdk, int value) {
        this.sdk = panoMirodexSdk;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        int value = this.value;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onCodeOnly(value);
        }
    }
}

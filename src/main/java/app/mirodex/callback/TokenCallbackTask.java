/*
 * Captures a string and, when run, passes it to onToken on the listener the SDK holds at that
 * moment, or does nothing if there is none.
 */
package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

public final class TokenCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final String text;

    public TokenCallbackTask(PanoMirodexSdk panoMirodexSdk, String text) {
        this.sdk = panoMirodexSdk;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        String text = this.text;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onToken(text);
        }
    }
}

/*
 * Captures a string and, when run, passes it to onText on the SDK's current listener, or does
 * nothing when no listener is set.
 */
package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

public final class TextCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final String text;

    public TextCallbackTask(PanoMirodexSdk panoMirodexSdk, String text) {
        this.sdk = panoMirodexSdk;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        String text = this.text;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onText(text);
        }
    }
}

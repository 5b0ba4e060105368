package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers onRaceStateChanged with the captured string. Nothing happens when the listener is null at run
 * time.
 */
public final class TextCallbackAltTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final String text;

    public TextCallbackAltTask(PanoMirodexSdk panoMirodexSdk, String text) {
        this.sdk = panoMirodexSdk;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        String text = this.text;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onRaceStateChanged(text);
        }
    }
}

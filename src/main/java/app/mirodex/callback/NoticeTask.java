package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers a room notice text; skipped when no listener is set.
 */
public final class NoticeTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final String text;

    public NoticeTask(PanoMirodexSdk panoMirodexSdk, String text) {
        this.sdk = panoMirodexSdk;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Read at run time, so a listener cleared after posting misses the notice.
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onNotice(this.text);
        }
    }
}

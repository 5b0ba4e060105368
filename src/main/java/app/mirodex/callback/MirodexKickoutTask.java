package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Tells the listener that the server removed this user from the room; skipped when no listener is
 * set.
 */
public final class MirodexKickoutTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public MirodexKickoutTask(PanoMirodexSdk panoMirodexSdk) {
        this.sdk = panoMirodexSdk;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Read when run; a listener removed before then misses the kick-out notice.
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onKickedOut();
        }
    }
}

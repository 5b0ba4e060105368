package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers a dice notice with the rolling user's id; skipped when no listener is set.
 */
public final class DiceNotifyTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int uid;

    public DiceNotifyTask(PanoMirodexSdk panoMirodexSdk, int uid) {
        this.sdk = panoMirodexSdk;
        this.uid = uid;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Read when the task runs, so a listener cleared after posting misses the dice notice.
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            mirodexListener.showDice(this.uid);
        }
    }
}

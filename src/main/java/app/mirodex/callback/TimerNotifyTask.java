package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers a countdown timer notice with its two values in order; skipped when no listener is set.
 */
public final class TimerNotifyTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int first;

    public final int second;

    public TimerNotifyTask(PanoMirodexSdk panoMirodexSdk, int first, int second) {
        this.sdk = panoMirodexSdk;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Read at run time; a listener cleared after posting gets nothing.
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            // first and second reach the listener in the same order they were posted.
            mirodexListener.showCountdownView(this.first, this.second);
        }
    }
}

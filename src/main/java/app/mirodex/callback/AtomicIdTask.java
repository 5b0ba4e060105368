package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers an atomic id reply (operation, sequence, id) on the main thread; skipped when no listener
 * is set.
 */
public final class AtomicIdTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int op;

    public final int seq;

    public final int id;

    public AtomicIdTask(PanoMirodexSdk panoMirodexSdk, int op, int seq, int id) {
        this.sdk = panoMirodexSdk;
        this.op = op;
        this.seq = seq;
        this.id = id;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Read when the task runs, not when it was posted, so a listener cleared in between
        // receives nothing.
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onAtomicIdNotify(this.op, this.seq, this.id);
        }
    }
}

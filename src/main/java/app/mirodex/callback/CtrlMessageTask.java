package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers a control message on the main thread. The payload is shared, not copied, and nothing is
 * sent when no listener is set.
 */
public final class CtrlMessageTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int uid;

    public final int priv;

    public final int arg;

    public final byte[] payload;

    public final int seq;

    public CtrlMessageTask(PanoMirodexSdk panoMirodexSdk, int uid, int priv, int arg, byte[] payload, int seq) {
        this.sdk = panoMirodexSdk;
        this.uid = uid;
        this.priv = priv;
        this.arg = arg;
        // The array is read later on the main thread, so the caller must not reuse it after
        // posting.
        this.payload = payload;
        this.seq = seq;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Read at run time; a listener removed after posting gets nothing.
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onCtrlMessage(this.uid, this.priv, this.arg, this.payload, this.seq);
        }
    }
}

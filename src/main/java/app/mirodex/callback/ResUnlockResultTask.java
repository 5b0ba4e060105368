package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers the result of releasing a resource lock (lock id, error code); skipped when no listener is
 * set.
 */
public final class ResUnlockResultTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int resLockId;

    public final int errCode;

    public ResUnlockResultTask(PanoMirodexSdk panoMirodexSdk, int resLockId, int errCode) {
        this.sdk = panoMirodexSdk;
        this.resLockId = resLockId;
        this.errCode = errCode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Read at run time; a listener cleared after posting gets nothing.
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            // A released lock is reported to the listener as the share having stopped.
            mirodexListener.onShareStopped(this.resLockId, this.errCode);
        }
    }
}

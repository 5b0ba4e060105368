package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers a user state change (operator uid, uid, state bits); skipped when no listener is set.
 */
public final class UserStateTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int opUid;

    public final int uid;

    public final int state;

    public UserStateTask(PanoMirodexSdk panoMirodexSdk, int opUid, int uid, int state) {
        this.sdk = panoMirodexSdk;
        this.opUid = opUid;
        this.uid = uid;
        this.state = state;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Read at run time, so a listener cleared after posting gets nothing.
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            // state is passed unchanged; the listener decodes its bits.
            mirodexListener.onUserStateNotify(this.opUid, this.uid, this.state);
        }
    }
}

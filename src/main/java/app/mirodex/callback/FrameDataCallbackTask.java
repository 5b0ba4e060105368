/*
 * Forwards five captured values to onKvSync on the SDK's current listener, then sets the SDK's
 * penDrainEnabled flag when type is 2.
 */
package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

public final class FrameDataCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int type;

    public final long value;

    public final int first;

    public final int second;

    public final byte[] data;

    public FrameDataCallbackTask(PanoMirodexSdk panoMirodexSdk, int type, long value, int first, int second, byte[] data) {
        this.sdk = panoMirodexSdk;
        this.type = type;
        this.value = value;
        this.first = first;
        this.second = second;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        int type = this.type;
        long value = this.value;
        int first = this.first;
        int second = this.second;
        byte[] data = this.data;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onKvSync(type, value, first, second, data);
        }
        // This check runs after the callback and outside the listener check, so a type-2 sync
        // enables the flag even when no listener is set.
        if (type == 2) {
            panoMirodexSdk.penDrainEnabled = true;
        }
    }
}

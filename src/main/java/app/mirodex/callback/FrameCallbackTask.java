/*
 * Holds an SDK and five values. When run, it forwards them unchanged and in the same order to
 * onKvOp on the listener the SDK holds at that moment; with no listener the values are dropped.
 */
package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

public final class FrameCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int type;

    public final long value;

    public final int first;

    public final int second;

    /**
     * Kept by reference, so changes made to the array before run are what the listener receives.
     */
    public final byte[] data;

    public FrameCallbackTask(PanoMirodexSdk panoMirodexSdk, int type, long value, int first, int second, byte[] data) {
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
            mirodexListener.onKvOp(type, value, first, second, data);
        }
    }
}

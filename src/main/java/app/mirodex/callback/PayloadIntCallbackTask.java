/*
 * Stores three ints and a byte array at construction. The SDK's listener is fetched only when the
 * task runs, so a listener set after construction still receives the call.
 */
package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers onChatMessage. The byte array is passed by reference, not copied, and nothing is sent
 * without a listener.
 */
public final class PayloadIntCallbackTask implements Runnable {

    /**
     * The SDK is kept rather than its listener, so a listener swap before run takes effect.
     */
    public final PanoMirodexSdk sdk;

    public final int first;

    public final int second;

    public final int third;

    public final byte[] data;

    public PayloadIntCallbackTask(PanoMirodexSdk panoMirodexSdk, int first, int second, int third, byte[] data) {
        this.sdk = panoMirodexSdk;
        this.first = first;
        this.second = second;
        this.third = third;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        int first = this.first;
        int second = this.second;
        int third = this.third;
        byte[] data = this.data;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        // The arguments keep constructor order; reordering them would change what the listener
        // sees with no compile error, since all three are ints.
        if (mirodexListener != null) {
            mirodexListener.onChatMessage(first, second, third, data);
        }
    }
}

/*
 * Captures an int and two int arrays. When run, it passes them in order to onIntArrays on the
 * SDK's listener at that moment, or skips the call when there is none.
 */
package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

public final class IntArrayCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int value;

    /**
     * Neither array is copied or checked, so a null array reaches the listener as null.
     */
    public final int[] firstArray;

    public final int[] secondArray;

    public IntArrayCallbackTask(PanoMirodexSdk panoMirodexSdk, int value, int[] firstArray, int[] secondArray) {
        this.sdk = panoMirodexSdk;
        this.value = value;
        this.firstArray = firstArray;
        this.secondArray = secondArray;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        int value = this.value;
        int[] firstArray = this.firstArray;
        int[] secondArray = this.secondArray;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onIntArrays(value, firstArray, secondArray);
        }
    }
}

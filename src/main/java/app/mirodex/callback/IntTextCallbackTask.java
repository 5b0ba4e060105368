package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers showAnswerView with the value and the text in that order, and is skipped when no listener is
 * set.
 */
public final class IntTextCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int value;

    public final String text;

    public IntTextCallbackTask(PanoMirodexSdk panoMirodexSdk, int value, String text) {
        this.sdk = panoMirodexSdk;
        this.value = value;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        int value = this.value;
        String text = this.text;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.showAnswerView(value, text);
        }
    }
}

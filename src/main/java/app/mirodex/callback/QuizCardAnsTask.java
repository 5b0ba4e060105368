package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers the answers given to a quiz card (index and JSON text); skipped when no listener is set.
 */
public final class QuizCardAnsTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int index;

    public final String text;

    public QuizCardAnsTask(PanoMirodexSdk panoMirodexSdk, int index, String text) {
        this.sdk = panoMirodexSdk;
        this.index = index;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Read at run time; a listener cleared after posting gets nothing.
        MirodexListener mirodexListener = this.sdk.listener;
        if (mirodexListener != null) {
            // The JSON text is passed through as received, not parsed here.
            mirodexListener.onMyAnswers(this.index, this.text);
        }
    }
}

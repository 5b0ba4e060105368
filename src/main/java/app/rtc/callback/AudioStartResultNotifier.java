/*
 * Runnable that delivers one audio-start result to each listener on the dispatcher when it runs.
 */
package app.rtc.callback;

import com.welvavia.rtc.api.Constants;

public final class AudioStartResultNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final Constants.QResult result;

    public AudioStartResultNotifier(CallbackDispatcher callbackDispatcher, Constants.QResult qResult) {
        this.dispatcher = callbackDispatcher;
        this.result = qResult;
    }

    public final void run() {
        // The listener collection is read at run time, not at construction.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onAudioStartResult(this.result);
        }
    }
}

/*
 * Runnable that delivers the stored video-start result to each listener on the dispatcher through
 * onVideoStartResult when executed.
 */
package app.rtc.callback;

import com.welvavia.rtc.api.Constants;

public final class VideoStartResultNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final Constants.QResult result;

    public VideoStartResultNotifier(CallbackDispatcher callbackDispatcher, Constants.QResult qResult) {
        this.dispatcher = callbackDispatcher;
        this.result = qResult;
    }

    public final void run() {
        // The listener collection is read at run time, not at construction.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onVideoStartResult(this.result);
        }
    }
}

/*
 * Runnable that hands the stored screen-share start result to each listener on the dispatcher when
 * run.
 */
package app.rtc.callback;

import com.welvavia.rtc.api.Constants;

public final class ScreenStartResultNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final Constants.QResult result;

    public ScreenStartResultNotifier(CallbackDispatcher callbackDispatcher, Constants.QResult qResult) {
        this.dispatcher = callbackDispatcher;
        this.result = qResult;
    }

    public final void run() {
        // The listener set is whatever the dispatcher holds at run time.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onScreenStartResult(this.result);
        }
    }
}

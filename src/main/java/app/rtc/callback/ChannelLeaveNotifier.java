/*
 * Runnable that, when executed, forwards the stored channel-leave result to each dispatcher
 * listener's onChannelLeaveIndication.
 */
package app.rtc.callback;

import com.welvavia.rtc.api.Constants;

public final class ChannelLeaveNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final Constants.QResult result;

    public ChannelLeaveNotifier(CallbackDispatcher callbackDispatcher, Constants.QResult qResult) {
        this.dispatcher = callbackDispatcher;
        this.result = qResult;
    }

    public final void run() {
        // Construction alone notifies nobody; delivery happens only in run.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onChannelLeaveIndication(this.result);
        }
    }
}

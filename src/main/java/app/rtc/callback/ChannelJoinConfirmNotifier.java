/*
 * Runnable that reports the stored channel-join result to each dispatcher listener through
 * onChannelJoinConfirm when executed.
 */
package app.rtc.callback;

import com.welvavia.rtc.api.Constants;

public final class ChannelJoinConfirmNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final Constants.QResult result;

    public ChannelJoinConfirmNotifier(CallbackDispatcher callbackDispatcher, Constants.QResult qResult) {
        this.dispatcher = callbackDispatcher;
        this.result = qResult;
    }

    public final void run() {
        // Running it twice notifies every listener twice.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onChannelJoinConfirm(this.result);
        }
    }
}

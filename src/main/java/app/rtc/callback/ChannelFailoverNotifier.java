/*
 * Runnable carrying a channel failover state; running it reports that state to each dispatcher
 * listener in iteration order.
 */
package app.rtc.callback;

import com.welvavia.rtc.api.Constants;

public final class ChannelFailoverNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final Constants.FailoverState state;

    public ChannelFailoverNotifier(CallbackDispatcher callbackDispatcher, Constants.FailoverState failoverState) {
        this.dispatcher = callbackDispatcher;
        this.state = failoverState;
    }

    public final void run() {
        // Listeners added after construction but before run also receive it.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onChannelFailover(this.state);
        }
    }
}

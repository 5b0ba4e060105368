/*
 * Runnable that reports video stopping for the stored user id to each dispatcher listener when
 * run.
 */
package app.rtc.callback;

public final class UserVideoStopNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final long userId;

    public UserVideoStopNotifier(CallbackDispatcher callbackDispatcher, long j) {
        this.dispatcher = callbackDispatcher;
        this.userId = j;
    }

    public final void run() {
        // Each listener gets the same id, in iteration order.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onUserVideoStop(this.userId);
        }
    }
}

/*
 * Runnable that, like UserScreenStopNotifier, calls onUserScreenStop with the stored user id on
 * each dispatcher listener when run.
 */
package app.rtc.callback;

public final class UserScreenStopNotifierAlt implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final long userId;

    public UserScreenStopNotifierAlt(CallbackDispatcher callbackDispatcher, long j) {
        this.dispatcher = callbackDispatcher;
        this.userId = j;
    }

    public final void run() {
        // The listener collection is read at run time.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onUserScreenStop(this.userId);
        }
    }
}

/*
 * Runnable that, like UserScreenStartNotifier, calls onUserScreenStart with the stored user id on
 * each dispatcher listener when run.
 */
package app.rtc.callback;

public final class UserScreenStartNotifierAlt implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final long userId;

    public UserScreenStartNotifierAlt(CallbackDispatcher callbackDispatcher, long j) {
        this.dispatcher = callbackDispatcher;
        this.userId = j;
    }

    public final void run() {
        // The listener collection is read at run time.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onUserScreenStart(this.userId);
        }
    }
}

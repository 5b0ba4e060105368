/*
 * Runnable that reports a screen-share start for the stored user id to each dispatcher listener
 * when run.
 */
package app.rtc.callback;

public final class UserScreenStartNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final long userId;

    public UserScreenStartNotifier(CallbackDispatcher callbackDispatcher, long j) {
        this.dispatcher = callbackDispatcher;
        this.userId = j;
    }

    public final void run() {
        // Calls the same onUserScreenStart method as UserScreenStartNotifierAlt.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onUserScreenStart(this.userId);
        }
    }
}

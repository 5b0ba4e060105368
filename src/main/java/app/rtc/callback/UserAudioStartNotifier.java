/*
 * Runnable that reports audio starting for the stored user id to each listener held by the
 * dispatcher.
 */
package app.rtc.callback;

public final class UserAudioStartNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final long userId;

    public UserAudioStartNotifier(CallbackDispatcher callbackDispatcher, long j) {
        this.dispatcher = callbackDispatcher;
        this.userId = j;
    }

    public final void run() {
        // Delivery happens only when run is called.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onUserAudioStart(this.userId);
        }
    }
}

/*
 * Runnable that, when run, reports a video mute for the stored user id to each dispatcher
 * listener.
 */
package app.rtc.callback;

public final class UserVideoMuteNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final long userId;

    public UserVideoMuteNotifier(CallbackDispatcher callbackDispatcher, long j) {
        this.dispatcher = callbackDispatcher;
        this.userId = j;
    }

    public final void run() {
        // Listeners are read at run time.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onUserVideoMute(this.userId);
        }
    }
}

/*
 * Runnable that, when run, reports an audio mute for the stored user id to each dispatcher
 * listener.
 */
package app.rtc.callback;

public final class UserAudioMuteNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final long userId;
    public UserAudioMuteNotifier(CallbackDispatcher callbackDispatcher, long j) {
        this.dispatcher = callbackDispatcher;
        this.userId = j;
    }
    public final void run() {
        // Listeners are read at run time.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onUserAudioMute(this.userId);
        }
    }
}

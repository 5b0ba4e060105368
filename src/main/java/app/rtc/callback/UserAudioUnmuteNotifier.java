/*
 * Runnable that reports an audio unmute for the stored user id to each dispatcher listener when
 * executed.
 */
package app.rtc.callback;

public final class UserAudioUnmuteNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final long userId;

    public UserAudioUnmuteNotifier(CallbackDispatcher callbackDispatcher, long j) {
        this.dispatcher = callbackDispatcher;
        this.userId = j;
    }

    public final void run() {
        // The listener collection is read at run time.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onUserAudioUnmute(this.userId);
        }
    }
}

/*
 * Runnable pairing a user id with a video profile type; running it passes both, unchanged, to each
 * listener on the dispatcher.
 */
package app.rtc.callback;

import com.welvavia.rtc.api.Constants;

public final class UserVideoStartNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final long userId;
    public final Constants.VideoProfileType profileType;

    public UserVideoStartNotifier(CallbackDispatcher callbackDispatcher, long j, Constants.VideoProfileType videoProfileType) {
        this.dispatcher = callbackDispatcher;
        this.userId = j;
        this.profileType = videoProfileType;
    }

    public final void run() {
        // Both values are fixed at construction, so every listener receives the same pair.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onUserVideoStart(this.userId, this.profileType);
        }
    }
}

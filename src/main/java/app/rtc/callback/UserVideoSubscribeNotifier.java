/*
 * Runnable pairing a user id with a video subscribe result; running it passes both, unchanged, to
 * each listener on the dispatcher.
 */
package app.rtc.callback;

import com.welvavia.rtc.api.Constants;

public final class UserVideoSubscribeNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final long userId;
    public final Constants.MediaSubscribeResult result;

    public UserVideoSubscribeNotifier(CallbackDispatcher callbackDispatcher, long j, Constants.MediaSubscribeResult mediaSubscribeResult) {
        this.dispatcher = callbackDispatcher;
        this.userId = j;
        this.result = mediaSubscribeResult;
    }

    public final void run() {
        // Both values are fixed at construction, so every listener receives the same pair.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onUserVideoSubscribe(this.userId, this.result);
        }
    }
}

/*
 * Runnable holding a departed user's id and leave reason; when run it hands both to each listener
 * on the dispatcher.
 */
package app.rtc.callback;

import com.welvavia.rtc.api.Constants;

public final class UserLeaveNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final long userId;
    public final Constants.UserLeaveReason reason;

    public UserLeaveNotifier(CallbackDispatcher callbackDispatcher, long j, Constants.UserLeaveReason userLeaveReason) {
        this.dispatcher = callbackDispatcher;
        this.userId = j;
        this.reason = userLeaveReason;
    }

    public final void run() {
        // The reason is passed exactly as given, so every listener sees the same value.
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onUserLeaveIndication(this.userId, this.reason);
        }
    }
}

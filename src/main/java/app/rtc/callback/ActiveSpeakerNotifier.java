/*
 * Runnable that, when run, passes the stored active-speaker id array to each listener on the
 * dispatcher.
 */
package app.rtc.callback;

public final class ActiveSpeakerNotifier implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final long[] userIds;
    public ActiveSpeakerNotifier(CallbackDispatcher callbackDispatcher, long[] jArr) {
        this.dispatcher = callbackDispatcher;
        // The array is kept by reference, so caller changes made before run are seen.
        this.userIds = jArr;
    }
    public final void run() {
        for (CallEventListener listener : this.dispatcher.listeners) {
            listener.onActiveSpeakerListUpdated(this.userIds);
        }
    }
}

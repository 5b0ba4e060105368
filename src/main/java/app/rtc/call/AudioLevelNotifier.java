/*
 * Carries one audio level reading from the engine callback to the UI thread. There, run passes it
 * to the owning manager's current UI listener, or drops it when no listener is set.
 */
package app.rtc.call;

import app.room.user.UserEventListener;

import com.welvavia.rtc.api.model.RtcAudioLevel;

/**
 * RtcAudioLevel 更新回调
 */
public final class AudioLevelNotifier implements Runnable {
    public final RtcCallManager owner;
    public final RtcAudioLevel audioLevel;

    public AudioLevelNotifier(RtcCallManager owner, RtcAudioLevel audioLevel) {
        this.owner = owner;
        this.audioLevel = audioLevel;
    }

    @Override
    public final void run() {
        RtcCallManager manager = owner;
        RtcAudioLevel level = audioLevel;

        UserEventListener listener = manager.uiListener;
        if (listener != null) {
            listener.onUserAudioLevel(level);
        }
    }
}

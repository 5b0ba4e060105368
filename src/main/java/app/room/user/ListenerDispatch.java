/*
 * Each method takes a UserEventListener and event data and returns at once without using either.
 * Routing an event through this class therefore never reaches the listener, and callers may pass
 * null.
 */
package app.room.user;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.model.RtcAudioLevel;

/**
 * No-op default handlers for {@link UserEventListener} events.
 */
public final class ListenerDispatch {
    public static void notifyQualityResult(UserEventListener listener, Constants.QResult qResult) {

    }

    public static void notifyUidsChanged(UserEventListener listener, long[] uids) {

    }

    public static void notifyCountChanged(UserEventListener listener, int uids) {

    }

    public static void notifyToggled(UserEventListener listener, boolean isAudioOnly) {

    }

    public static void notifyAudioLevel(UserEventListener listener, RtcAudioLevel rtcAudioLevel) {

    }

    public static void notifyIndexChanged(UserEventListener listener, int audioLevel) {

    }

    public static void notifyIndexFlagChanged(UserEventListener listener, int networkDownBandwidth, boolean videoEnabled) {

    }

    public static void notifyPairChanged(UserEventListener listener, int uid, int videoState, boolean videoEnabled) {

    }

}

package app.room.user;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.model.RtcAudioLevel;

/**
 * Callback events for Room objects
 */
public interface UserEventListener {


    /**
     * Receives the quality result as a constant from the RTC library's Constants type.
     */
    void onQualityResult(Constants.QResult qResult);

    void onToggled(boolean isAudioOnly);

    void onUidsChanged(long[] uids);

    void onCountChanged(int uids);

    void onFlagChanged(boolean isAudioOnly);

    void onIndexChanged(int audioLevel);

    void onIndexFlagChanged(int networkDownBandwidth, boolean videoEnabled);

    void onUserAudioLevel(RtcAudioLevel rtcAudioLevel);

    void onPairChanged(int uid, int videoState, boolean videoEnabled);


}

/*
 * Implementers must supply all nine room callbacks: link quality, mirroring, active speakers,
 * three screen-share events, first video frames, audio levels and media toggles.
 */
package app.room.user;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.model.RtcAudioLevel;

/**
 * Callback events for Room objects
 */
public interface UserEventListener {


    void onQualityResult(Constants.QResult qResult);

    void onLocalMirrorChanged(boolean mirror);

    void onActiveSpeakersChanged(long[] uids);

    void onScreenShareStarted(int uid);

    void onScreenSharingChanged(boolean sharing);

    void onScreenShareStopped(int uid);

    void onFirstVideoFrame(int uid, boolean received);

    void onUserAudioLevel(RtcAudioLevel rtcAudioLevel);

    /**
     * mediaType is 1 for audio and 2 for video.
     */
    void onUserMediaChanged(int uid, int mediaType, boolean open);


}

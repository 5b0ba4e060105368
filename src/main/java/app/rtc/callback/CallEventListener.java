package app.rtc.callback;

import com.welvavia.rtc.api.Constants;

/**
 * The RTC engine events that CallbackDispatcher passes on, on the UI thread, to each registered
 * listener. A subset of RtcEngineCallback.
 */
public interface CallEventListener {
    /**
     * Every method except onScreenStartResult is abstract, so each listener has to implement all
     * of them, even events it ignores.
     */
    void onActiveSpeakerListUpdated(long[] userIds);

    void onAudioStartResult(Constants.QResult result);

    void onChannelFailover(Constants.FailoverState state);

    void onChannelJoinConfirm(Constants.QResult result);

    void onChannelLeaveIndication(Constants.QResult result);

    void onFirstVideoDataReceived(long userId);

    /**
     * Only listeners that share the screen care about this result.
     */
    default void onScreenStartResult(Constants.QResult result) {
    }

    void onUserAudioMute(long userId);

    void onUserAudioStart(long userId);

    void onUserAudioStop(long userId);

    void onUserAudioSubscribe(long userId, Constants.MediaSubscribeResult result);

    void onUserAudioUnmute(long userId);

    void onUserLeaveIndication(long userId, Constants.UserLeaveReason reason);

    void onUserScreenStart(long userId);

    void onUserScreenStop(long userId);

    void onUserVideoMute(long userId);

    void onUserVideoStart(long userId, Constants.VideoProfileType maxProfile);

    void onUserVideoStop(long userId);

    void onUserVideoSubscribe(long userId, Constants.MediaSubscribeResult result);

    void onUserVideoUnmute(long userId);

    void onVideoStartResult(Constants.QResult result);
}

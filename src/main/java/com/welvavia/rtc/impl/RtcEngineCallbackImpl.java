package com.welvavia.rtc.impl;

/**
 * Receiving side for native engine events; RtcEngineImpl hands itself to native code as this type
 * in initRtcEngine. Results, reasons, states and profiles arrive as raw native values, which
 * RtcEngineImpl turns into Constants enums before calling the user's RtcEngineCallback.
 */
public interface RtcEngineCallbackImpl {
    void onActiveSpeakerListUpdated(long[] list);

    void onAudioDeviceStateChanged(String deviceId, int deviceType, int deviceState);

    /**
     * Same event as RtcAudioMixingMgrCallback, but here the state is a raw native int that still
     * needs mapping.
     */
    void onAudioMixingStateChanged(long taskId, int state);

    void onAudioStartResult(int result);

    void onCalloutResult(String dialogId, int result);

    void onChannelCountDown(long duration);

    void onChannelFailover(int state);

    void onChannelJoinConfirm(int result);

    void onChannelLeaveIndication(int reason);

    void onFirstAudioDataReceived(long uid);

    void onFirstScreenDataReceived(long uid);

    void onFirstScreenFrameRendered(long uid);

    void onFirstVideoDataReceived(long uid);

    void onFirstVideoFrameRendered(long uid);

    void onMessage(long sessionId, byte[] packet);

    void onNetworkQuality(long uid, int quality);

    void onScreenStartResult(int result);

    void onUpdateEngineSettings(String settings, boolean updateAndroid);

    void onUserAudioCallTypeChanged(long uid, int callType);

    void onUserAudioControlMessageReceived(long uid, byte[] message);

    void onUserAudioMute(long uid);

    void onUserAudioStart(long uid);

    void onUserAudioStop(long uid);

    /**
     * result is a raw native result code for the subscribe request on this user's audio.
     */
    void onUserAudioSubscribe(long uid, int result);

    void onUserAudioUnmute(long uid);

    void onUserJoinIndication(long uid, String userName);

    void onUserLeaveIndication(long uid, int reason);

    void onUserScreenMute(long uid);

    void onUserScreenResolutionChanged(long uid, int width, int height);

    void onUserScreenStart(long uid);

    void onUserScreenStop(long uid);

    void onUserScreenSubscribe(long uid, int result);

    void onUserScreenUnmute(long uid);

    void onUserVideoMute(long uid);

    /**
     * videoProfile is the raw native profile of the stream the user started; it is converted
     * before reaching user code.
     */
    void onUserVideoStart(long uid, int videoProfile);

    void onUserVideoStop(long uid);

    void onUserVideoSubscribe(long uid, int result);

    void onUserVideoUnmute(long uid);

    void onVideoCaptureStateChanged(String fileName, int state);

    void onVideoDeviceStateChanged(String deviceId, int deviceType, int deviceState);

    void onVideoSnapshotCompleted(boolean success, long streamId, String fileName);

    void onVideoStartResult(int result);

    void onWhiteboardAvailable();

    /**
     * This form refers to the default whiteboard; see the per-whiteboard overloads below.
     */
    void onWhiteboardStart();

    void onWhiteboardStop();

    void onWhiteboardUnavailable();

    /**
     * Per-whiteboard variants of onWhiteboardStart and onWhiteboardStop, for engines that hold
     * more than the default whiteboard.
     */
    void onWhiteboardStart(String whiteboardId);

    void onWhiteboardStop(String whiteboardId);
}

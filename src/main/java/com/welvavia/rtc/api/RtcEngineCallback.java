package com.welvavia.rtc.api;

/**
 * Pano Rtc engine callback
 */
public interface RtcEngineCallback {
    /**
     * Notify the channel join result
     *
     * @param error operation result
     */
    void onChannelJoinConfirm(Constants.QResult error);

    /**
     * Notify other user is in the channel
     *
     * @param user tne user id
     * @param userData user defined data
     */
    void onUserJoinIndication(long user, String userData);

    /**
     * Notify current user leave channel result
     *
     * @param error operation result
     */
    void onChannelLeaveIndication(Constants.QResult error);

    /**
     * Notify the user leave the channel
     *
     * @param user the user id
     * @param reason the leave reason
     */
    void onUserLeaveIndication(long user, Constants.UserLeaveReason reason);

    /**
     * Notify subscribe remote video result
     *
     * @param user the remote user id
     * @param result operation result
     */
    void onUserVideoSubscribe(long user, Constants.MediaSubscribeResult result);

    /**
     * Notify subscribe remote audio result
     *
     * @param user the remote user id
     * @param result operation result
     */
    void onUserAudioSubscribe(long user, Constants.MediaSubscribeResult result);

    /**
     * Notify subscribe remote screen share result
     *
     * @param user the remote user id
     * @param result operation result
     */
    void onUserScreenSubscribe(long user, Constants.MediaSubscribeResult result);

    /**
     * Notice audio call type changed
     *
     * @param userId the remote user id
     * @param type {@link Constants.AudioCallType}
     */
    void onUserAudioCallTypeChanged(long userId, Constants.AudioCallType type);

    /**
     * Notice remote user video stream started
     *
     * @param user the remote user id
     * @param maxVideoProfile the maximum profile type of currently streaming video, that means client can subscribe to
     * low profile but not high profile
     */
    void onUserVideoStart(long user, Constants.VideoProfileType maxVideoProfile);

    /**
     * Notice remote user stopped video stream
     *
     * @param user the remote user id
     */
    void onUserVideoStop(long user);

    /**
     * Notice remote user audio stream started
     *
     * @param user the remote user id
     */
    void onUserAudioStart(long user);

    /**
     * Notice remote user audio stream stopped
     *
     * @param user the remote user id
     */
    void onUserAudioStop(long user);

    /**
     * Notice remote user screen share stream started
     *
     * @param user the remote user id
     */
    void onUserScreenStart(long user);

    /**
     * Notice remote user screen share stream stopped
     *
     * @param user the remote user id
     */
    void onUserScreenStop(long user);

    /**
     * Notice remote user muted video
     *
     * @param user the remote user id
     */
    void onUserVideoMute(long user);

    /**
     * Notice that remote user unmuted video
     *
     * @param user the remote user id
     */
    void onUserVideoUnmute(long user);

    /**
     * Notice that remote user muted audio
     *
     * @param user the remote user id
     */
    void onUserAudioMute(long user);

    /**
     * Notice that remote user unmuted audio
     *
     * @param user the remote user id
     */
    void onUserAudioUnmute(long user);

    /**
     * Notice that remote user muted screen share
     *
     * @param user the remote user id
     */
    void onUserScreenMute(long user);

    /**
     * Notice that remote user unmuted screen share
     *
     * @param user the remote user id
     */
    void onUserScreenUnmute(long user);

    /**
     * Notice first video frame rendered on remote video window
     *
     * @param user the remote user id
     */
    void onFirstVideoFrameRendered(long user);

    /**
     * Notice first screen frame rendered on remote screen window
     *
     * @param user the remote user id
     */
    void onFirstScreenFrameRendered(long user);

    /**
     * Update network quality for specified remote user
     *
     * @param user the remote user id
     * @param quality the network quality of the remote user
     */
    void onNetworkQuality(long user, Constants.QualityRating quality);

    /**
     * Notice active speaker list updated
     *
     * @param speakers the speaker user id list
     */
    void onActiveSpeakerListUpdated(long[] speakers);

    /**
     * Notice audio device plugged status changed
     *
     * @param deviceId the audio device id
     * @param deviceType the audio device type
     * @param deviceState the audio device state
     */
    void onAudioDeviceStateChanged(String deviceId, Constants.AudioDeviceType deviceType,
                                   Constants.AudioDeviceState deviceState);

    /**
     * Notice that first audio data received from specified remote
     * Note: if remote user mute the audio, there audio will not be played, this callback
     * still comes
     *
     * @param user the remote user id
     */
    void onFirstAudioDataReceived(long user);

    /**
     * Notice that first video data received from specified remote
     * Note: if remote user mute the video, there video will not be shown, this callback
     * still comes
     *
     * @param user the remote user id
     */
    void onFirstVideoDataReceived(long user);

    /**
     * Notice that first screen share data received from specified remote
     * Note: if remote user mute the screen share, the screen share will not be shown, this callback
     * still comes
     *
     * @param user the remote user id
     */
    void onFirstScreenDataReceived(long user);

    /**
     * Notice the user the initiative of call out has result,
     * if failed, specify the finish reason {@link Constants.QResult}
     *
     * @param userId the called user id
     * @param reason {@link Constants.QResult}
     */
    void onCalloutResult(final String userId, Constants.QResult reason);

    /**
     * Called when audio send/receive message received
     *
     * @param userId the remote user id
     * @param msg the message content
     */
    void onUserAudioControlMessageReceived(long userId, byte[] msg);

    /**
     * Update video devices plugin status changed
     *
     * @param deviceId device id
     * @param deviceType device type
     * @param deviceState device state
     */
    void onVideoDeviceStateChanged(String deviceId, Constants.VideoDeviceType deviceType,
                                   Constants.VideoDeviceState deviceState);

    /**
     * Update video device capture state
     *
     * @param deviceId device id
     * @param captureState {@link Constants.VideoCaptureState}
     */
    void onVideoCaptureStateChanged(String deviceId, Constants.VideoCaptureState captureState);

    /**
     * Called when failover state changed
     *
     * @param failoverState the current failover state
     */
    void onChannelFailover(Constants.FailoverState failoverState);

    /**
     * Called when video start (send video stream) result notified
     *
     * @param reason the result of start video
     */
    void onVideoStartResult(Constants.QResult reason);

    /**
     * Called when audio start (send audio stream) result notified
     *
     * @param reason the result of start audio
     */
    void onAudioStartResult(Constants.QResult reason);

    /**
     * Called when screen share start result notified
     *
     * @param reason The result of screen share start
     */
    void onScreenStartResult(Constants.QResult reason);

    /**
     * Called when snapshot captured
     *
     * @param success capture success or not
     * @param userId remote user ID, 0 for local user
     * @param path snapshot file path
     */
    void onVideoSnapshotCompleted(boolean success, long userId, String path);

    /**
     * Called every second to notify current channel countdown
     *
     * @param countdown the channel countdown time in seconds, 0 means the channel is a endless one
     */
    void onChannelCountDown(long countdown);

    /**
     * Whiteboard lifecycle callbacks come in pairs. The no-argument forms carry no whiteboard id,
     * and the String forms name the whiteboard the event is about, so an implementer handling
     * several whiteboards needs the id-bearing variants.
     */
    void onWhiteboardStart();

    /**
     * Carries the id of the whiteboard that started; see switchWhiteboard and getWhiteboardById on
     * the engine.
     */
    void onWhiteboardStart(String wbId);

    /**
     * Signals that the whiteboard can be used, which is separate from the start notification.
     */
    void onWhiteboardAvailable();

    /**
     * Counterpart of onWhiteboardStart() with no whiteboard id.
     */
    void onWhiteboardStop();

    /**
     * Counterpart of onWhiteboardStart(String); it identifies which whiteboard stopped.
     */
    void onWhiteboardStop(String wbId);

    /**
     * Counterpart of onWhiteboardAvailable, signalling that the whiteboard can no longer be used.
     */
    void onWhiteboardUnavailable();
}

/*
 * Collects static entry points, one per engine event, each taking the engine callback first and
 * then that event's data. Every body is empty: none forwards to the callback, reads its arguments
 * or keeps state. Calling any of them, in any order, therefore has no effect and does not fail on
 * null input.
 */
package app.rtc.callbacks;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcEngineCallback;

public final class RtcEngineCallbacks {

    /**
     * The device name, type and state arrive as three separate values; none is checked or stored
     * here.
     */
    public static void onAudioDeviceStateChanged(RtcEngineCallback rtcEngineCallback,
            String audioDevice, Constants.AudioDeviceType deviceType, Constants.AudioDeviceState deviceState) {}

    public static void onAudioEngineError(RtcEngineCallback rtcEngineCallback,
            Constants.QResult code) {}

    public static void onDeviceError(RtcEngineCallback rtcEngineCallback, String deviceId,
            Constants.QResult errorType) {}

    /**
     * onError, onAudioEngineError, onDeviceError and onMediaError all have empty bodies, so the
     * error codes handed to them are dropped at this point.
     */
    public static void onError(RtcEngineCallback rtcEngineCallback, Constants.QResult error) {}

    /**
     * The uid parameters here and below are plain long values; zero or negative ids are accepted
     * because nothing inspects them.
     */
    public static void onUserMuted(RtcEngineCallback rtcEngineCallback, long uid) {}

    public static void onUserUnmuted(RtcEngineCallback rtcEngineCallback, long uid) {}

    public static void onFirstFrameReceived(RtcEngineCallback rtcEngineCallback, long uid) {}

    /**
     * elapsed is received as a long, with no unit conversion or range check.
     */
    public static void onFirstFrameSent(RtcEngineCallback rtcEngineCallback, long elapsed) {}

    public static void onJoinChannelSuccess(RtcEngineCallback rtcEngineCallback, long elapsed) {}

    /**
     * The four connection-state methods take only the callback, so no further detail about the
     * transition passes through them.
     */
    public static void onReconnected(RtcEngineCallback rtcEngineCallback) {}

    public static void onReconnecting(RtcEngineCallback rtcEngineCallback) {}

    public static void onConnected(RtcEngineCallback rtcEngineCallback) {}

    public static void onDisconnected(RtcEngineCallback rtcEngineCallback) {}

    public static void onRejoin(RtcEngineCallback rtcEngineCallback, long elapsed) {}

    /**
     * Takes an audio flag and a channel string alongside the uid, unlike onUserOnline, which
     * carries only the uid.
     */
    public static void onRemoteUserOnline(RtcEngineCallback rtcEngineCallback, boolean isAudio,
            long uid, String channelUID) {}

    public static void onUserOnline(RtcEngineCallback rtcEngineCallback, long uid) {}

    public static void onUserOffline(RtcEngineCallback rtcEngineCallback, long uid) {}

    public static void onWarning(RtcEngineCallback rtcEngineCallback, String error) {}

    public static void onAudioMuted(RtcEngineCallback rtcEngineCallback, long uid) {}

    public static void onAudioSubscribeResult(RtcEngineCallback rtcEngineCallback, long uid,
                                              Constants.MediaSubscribeResult result) {}

    public static void onVideoSubscribeResult(RtcEngineCallback rtcEngineCallback, long uid,
                                             Constants.MediaSubscribeResult result) {}

    public static void onVideoDeviceStateChanged(RtcEngineCallback rtcEngineCallback,
            String audioDevice, Constants.VideoDeviceType deviceType, Constants.VideoDeviceState deviceState) {}

    public static void onVideoMuted(RtcEngineCallback rtcEngineCallback, long uid) {}

    public static void onVideoProfileChanged(RtcEngineCallback rtcEngineCallback, long uid,
            Constants.VideoProfileType profile) {}

    public static void onVideoCaptureStateChanged(RtcEngineCallback rtcEngineCallback,
            String captureDevice, Constants.VideoCaptureState state) {}

    public static void onScreenShareStart(RtcEngineCallback rtcEngineCallback, long uid) {}

    public static void onScreenShareStop(RtcEngineCallback rtcEngineCallback, long uid) {}

    public static void onRecordStart(RtcEngineCallback rtcEngineCallback, long uid) {}

    public static void onRecordStop(RtcEngineCallback rtcEngineCallback, long uid) {}

    /**
     * The uids array is neither read nor copied, so an empty or null array is handled the same as
     * any other.
     */
    public static void onActiveSpeakers(RtcEngineCallback rtcEngineCallback, long[] uids) {}

    public static void onAudioCallTypeChanged(RtcEngineCallback rtcEngineCallback, long uid,
                                              Constants.AudioCallType callType) {}

    public static void onNetworkQuality(RtcEngineCallback rtcEngineCallback, long uid,
                                        Constants.QualityRating rating) {}

    /**
     * bwLevel is passed as a String rather than a numeric level, and it is not parsed.
     */
    public static void onNetworkNotice(RtcEngineCallback rtcEngineCallback, String bwLevel) {}

    public static void onKeyFrameRequested(RtcEngineCallback rtcEngineCallback, long uid) {}

    /**
     * The SEI payload bytes are not parsed or retained, so the caller keeps ownership of the
     * array.
     */
    public static void onSeiReceived(RtcEngineCallback rtcEngineCallback, long uid, byte[] data) {}

    public static void onScreenSubscribeResult(RtcEngineCallback rtcEngineCallback, long uid,
                                               Constants.MediaSubscribeResult result) {}

    public static void onMediaError(RtcEngineCallback rtcEngineCallback, Constants.QResult error) {}

    public static void onStreamStart(RtcEngineCallback callback, long uid) {}

    public static void onStreamStop(RtcEngineCallback callback, long uid) {}
}

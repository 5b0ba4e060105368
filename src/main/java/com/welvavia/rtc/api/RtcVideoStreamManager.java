/*
 * Extra video streams are tracked by the int id that createVideoStream returns, and every other
 * local method takes that id. Remote methods pair the stream id with a long user id. Most calls
 * return a QResult, while later events for a stream arrive through Callback.
 */
package com.welvavia.rtc.api;

/**
 * Video streams beyond the default camera stream: each stream id has its own capture device,
 * render and subscription.
 */
public interface RtcVideoStreamManager {

    /**
     * Stream events. Every method has an empty default so a listener overrides only what it needs.
     */
    interface Callback {
        default void onFirstVideoDataReceived(long userId, int streamId) {}

        default void onFirstVideoFrameRendered(long userId, int streamId) {}

        default void onUserVideoMute(long userId, int streamId) {}

        default void onUserVideoStart(long userId, int streamId, Constants.VideoProfileType maxProfile) {}

        default void onUserVideoStop(long userId, int streamId) {}

        default void onUserVideoSubscribe(long userId, int streamId, Constants.MediaSubscribeResult result) {}

        default void onUserVideoUnmute(long userId, int streamId) {}

        /**
         * This is the only event without a user id; it reports the local capture device and state
         * for one stream.
         */
        default void onVideoCaptureStateChanged(int streamId, String deviceId, Constants.VideoCaptureState state) {}

        default void onVideoSnapshotCompleted(long userId, int streamId, boolean succeed, String filename) {}

        default void onVideoStartResult(int streamId, Constants.QResult result) {}
    }

    /**
     * Returns the new stream's id as a plain int rather than a QResult.
     */
    int createVideoStream(String deviceId);

    Constants.QResult destroyVideoStream(int streamId);

    String getCaptureDevice(int streamId);

    Constants.QResult muteVideo(int streamId);

    Constants.QResult unmuteVideo(int streamId);

    Constants.QResult setCallback(Callback callback);

    Constants.QResult setCaptureDevice(int streamId, String deviceId);

    Constants.QResult setLocalVideoRender(int streamId, IVideoRender render);

    /**
     * The value is typed Object, so the compiler cannot check that its runtime type fits the
     * chosen option.
     */
    Constants.QResult setOption(int streamId, Constants.PanoOptionType option, Object value);

    Constants.QResult setRemoteVideoRender(long userId, int streamId, IVideoRender render);

    /**
     * onVideoSnapshotCompleted carries the same user and stream ids, a success flag and a file
     * name.
     */
    Constants.QResult snapshotVideo(long userId, int streamId, String filePath, RtcSnapshotVideoOption option);

    Constants.QResult startVideo(int streamId, Constants.VideoProfileType profile);

    Constants.QResult stopVideo(int streamId);

    /**
     * onUserVideoSubscribe reports a MediaSubscribeResult for the same user and stream pair.
     */
    Constants.QResult subscribeVideo(long userId, int streamId, Constants.VideoProfileType profile);

    Constants.QResult unsubscribeVideo(long userId, int streamId);
}

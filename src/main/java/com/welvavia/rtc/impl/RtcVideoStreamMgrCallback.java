/*
 * Callback interface for video events. Per-user methods are keyed by uid and stream type,
 * alongside capture state changes per device id, snapshot completion for a requesting uid with an
 * optional file, and the result of a video start request.
 */
package com.welvavia.rtc.impl;

public interface RtcVideoStreamMgrCallback {
    void onFirstVideoDataReceived(long uid, int streamType);

    void onFirstVideoFrameRendered(long uid, int streamType);

    void onUserVideoMute(long uid, int streamType);

    void onUserVideoStart(long uid, int streamType, int hardwareCodec);

    void onUserVideoStop(long uid, int streamType);

    void onUserVideoSubscribe(long uid, int streamType, int option);

    void onUserVideoUnmute(long uid, int streamType);

    void onVideoCaptureStateChanged(int event, String deviceId, int param);

    void onVideoSnapshotCompleted(long requestUid, int snapshotType, boolean success, String file);

    void onVideoStartResult(int result, int param);
}

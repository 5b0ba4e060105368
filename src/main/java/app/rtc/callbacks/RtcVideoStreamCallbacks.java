/*
 * Static hooks for video stream events, each taking the stream manager callback along with ids,
 * counts or results. All bodies are empty, so calls change nothing and need no particular order.
 */
package app.rtc.callbacks;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcVideoStreamManager;

public final class RtcVideoStreamCallbacks {

    public static void onCaptureStateChanged(RtcVideoStreamManager.Callback callback,
            int itemId, String deviceId, Constants.VideoCaptureState state) {}

    public static void onVideoFrameRendered(RtcVideoStreamManager.Callback callback,
            long uid, int streamId) {}

    public static void onVideoProfileSet(RtcVideoStreamManager.Callback callback, long uid,
            int fps, Constants.VideoProfileType profileType) {}

    /**
     * The cause string and rendered flag are ignored, so a null cause is accepted.
     */
    public static void onVideoRenderChanged(RtcVideoStreamManager.Callback callback,
            long uid, int type, boolean rendered, String cause) {}

    public static void onVideoResult(RtcVideoStreamManager.Callback callback,
            int itemId, Constants.QResult result) {}

    /**
     * The pause, resume, start and stop hooks share a uid and count signature; count is neither
     * checked nor tracked across calls.
     */
    public static void onVideoStreamPause(RtcVideoStreamManager.Callback callback, long uid, int count) {}

    public static void onVideoStreamResume(RtcVideoStreamManager.Callback callback, long uid, int count) {}

    public static void onVideoStreamStart(RtcVideoStreamManager.Callback callback, long uid, int count) {}

    public static void onVideoStreamStop(RtcVideoStreamManager.Callback callback, long uid, int count) {}

    public static void onVideoSubscribeChanged(RtcVideoStreamManager.Callback callback,
            long uid, int code, Constants.MediaSubscribeResult result) {}
}

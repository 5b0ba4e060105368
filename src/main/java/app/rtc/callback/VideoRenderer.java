/*
 * Fans incoming video frames and display settings out to a list of render views, skipping null
 * entries. Mirroring is both remembered locally for getMirror and pushed to the views; scaling
 * type changes are forwarded, but getScalingType always reports aspect fill. With no views, every
 * forwarding call returns without effect.
 */
package app.rtc.callback;

import com.welvavia.avsdk.AppRtcView;
import com.welvavia.rtc.api.IVideoRender;
import com.welvavia.rtc.api.RtcView;

import java.util.ArrayList;
import java.util.List;

import video.pano.VideoFrame;

public class VideoRenderer implements IVideoRender {
    /**
     * Filled by outside code; entries may be null and are skipped at each use.
     */
    public List<AppRtcView> renderViews = new ArrayList<>();
    public boolean mirror = false;

    @Override
    public boolean getMirror() {
        return mirror;
    }

    @Override
    public ScalingType getScalingType() {
        return ScalingType.SCALE_ASPECT_FILL;
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        // Frames arriving before any view is added are dropped.
        if(renderViews.isEmpty()) return;
        for (RtcView rtcView : renderViews) {
            if (rtcView != null) {
                rtcView.onFrame(videoFrame);
            }
        }
    }

    @Override
    public void setDeviceMirror(boolean b) {
        // Only the interface default runs; the views are not called.
        IVideoRender.super.setDeviceMirror(b);
    }

    @Override
    public void setMirror(boolean b) {
        // Stored before the empty check, so getMirror reports the latest value even when no view
        // is attached.
        this.mirror = b;
        if(renderViews.isEmpty()) return;
        for (RtcView rtcView : renderViews) {
            if (rtcView != null) {
                rtcView.setMirror(b);
            }
        }
    }

    @Override
    public void setMovingDistance(int i, int i1) {
        if(renderViews.isEmpty()) return;
        for (RtcView rtcView : renderViews) {
            if (rtcView != null) {
                rtcView.setMovingDistance(i, i1);
            }
        }
    }

    @Override
    public void setScalingRatio(ScalingRatio scalingRatio) {
        if(renderViews.isEmpty()) return;
        for (RtcView rtcView : renderViews) {
            if (rtcView != null) {
                rtcView.setScalingRatio(scalingRatio);
            }
        }
    }

    @Override
    public void setScalingRatioWithFocus(float v, int i, int i1) {
        if(renderViews.isEmpty()) return;
        for (RtcView rtcView : renderViews) {
            if (rtcView != null) {
                rtcView.setScalingRatioWithFocus(v, i, i1);
            }
        }
    }

    @Override
    public void setScalingType(ScalingType scalingType) {
        if(renderViews.isEmpty()) return;
        for (RtcView rtcView : renderViews) {
            if (rtcView != null) {
                rtcView.setScalingType(scalingType);
            }
        }
    }
}

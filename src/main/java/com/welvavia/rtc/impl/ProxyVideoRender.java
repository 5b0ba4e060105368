/*
 * Sits between a frame producer and a swappable VideoSink: onFrame forwards each frame to the
 * current target and drops frames while none is set. Mirror, device-mirror and scaling settings
 * are held here, and native code reads them through the CalledByNative getters. Only device
 * mirroring is also pushed to the target, by setDeviceMirror and setTarget. Setting isSnapShot
 * makes the next frame go to the ISnapShot callback as NV21 data.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.IVideoRender;
import com.welvavia.rtc.api.RtcView;

import java.nio.ByteBuffer;

import video.pano.VideoFrame;
import video.pano.VideoSink;
import video.pano.YuvHelper;
import video.pano.rtc.base.annotation.CalledByNative;
import video.pano.rtc.base.annotation.Keep;
import video.pano.rtc.video.ISnapShot;

/**
 * video render
 */

public class ProxyVideoRender implements IVideoRender {

    private static final String TAG = "ProxyVideoSink";
    private VideoSink target;
    /**
     * Static, so one lock guards the target of every instance. Readers copy the target under it
     * and call the sink outside it.
     */
    static private final Object sinkLock = new Object();
    private ScalingType mScaleType = ScalingType.SCALE_ASPECT_FIT;
    private boolean mMirror = false;
    private boolean mDeviceMirror = false;

    public boolean getDeviceMirror() {
        return mDeviceMirror;
    }

    @CalledByNative
    @Keep
    public boolean getDeviceMirrorValue() {
        return mDeviceMirror;
    }

    public boolean getMirror() {
        return mMirror;
    }

    @CalledByNative
    @Keep
    public boolean getMirrorValue() {
        return mMirror;
    }

    public ScalingType getScalingType() {
        return mScaleType;
    }

    @CalledByNative
    @Keep
    public int getScalingTypeValue() { return mScaleType.getValue(); }

    public VideoSink getTarget() {
        return target;
    }

    public ProxyVideoRender() {
    }

    /**
     * Requests one snapshot. onFrame clears it only after a callback has received a frame, so with
     * no callback registered the request stays pending.
     */
    public volatile boolean isSnapShot = false;

    private volatile ISnapShot snapShot;

    /**
     * Synchronized on the instance, as setTarget is, so a target swap waits until the frame in
     * progress has been delivered.
     */
    @Override
    public synchronized void onFrame(final VideoFrame frame){
        VideoSink localSink;
        synchronized (sinkLock) {
            localSink = this.target;
        }
        if (localSink == null){
            return;
        }

        if(isSnapShot) {
            if(snapShot != null) {
                // The frame is copied into a direct NV21 buffer of w*h luma bytes plus w*h/2
                // chroma bytes; a 640x480 frame gives 307200 + 153600 = 460800 bytes.
                VideoFrame.Buffer buffer = frame.getBuffer();
                VideoFrame.I420Buffer i420Buffer = buffer.toI420();
                int w = buffer.getWidth();
                int h = buffer.getHeight();
                int size = w * h;
                ByteBuffer NV21Buffer = ByteBuffer.allocateDirect(
                        size + (size / 2));
                YuvHelper.I420ToNV21(i420Buffer.getDataY(), i420Buffer.getStrideY(), i420Buffer.getDataU(), i420Buffer.getStrideU(), i420Buffer.getDataV(), i420Buffer.getStrideV(), NV21Buffer, w, h);
                // The callback runs on the frame-delivering thread and receives the frame's
                // rotation; the sink sees the frame only after the callback returns.
                i420Buffer.release();
                snapShot.onSnapShot(NV21Buffer, w, h, frame.getRotation());

                isSnapShot = false;
            }
        }

        localSink.onFrame(frame);
    }

    @Override
    public void setDeviceMirror(boolean deviceMirror) {
        mDeviceMirror = deviceMirror;
        VideoSink target;
        synchronized (sinkLock) {
            target = this.target;
        }
        if(target != null) {
            target.setDeviceMirror(mDeviceMirror);
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    @Override
    public void setMovingDistance(int x, int y) {
        VideoSink localSink = null;
        synchronized (sinkLock) {
            localSink = this.target;
        }
        if (localSink instanceof RtcView) {
            ((RtcView)localSink).setMovingDistance(x,y);
        }
    }

    @Override
    public void setScalingRatio(ScalingRatio ratio) {

    }

    @Override
    public void setScalingRatioWithFocus(float ratio, int centerx, int centery) {
        VideoSink localSink = null;
        synchronized (sinkLock) {
            localSink = this.target;
        }
        if (localSink instanceof RtcView) {
            ((RtcView)localSink).setScalingRatioWithFocus(ratio,centerx,centery);
        }

    }

    @Override
    public void setScalingType(ScalingType scaleType) {
        mScaleType = scaleType;
    }

    public void setSnapShotCallback(ISnapShot callback) {
        snapShot = callback;
    }

    /**
     * Null detaches the sink, so onFrame drops frames. A new target immediately gets the stored
     * device-mirror value.
     */
    public synchronized void setTarget(VideoSink target) {
        synchronized (sinkLock) {
            this.target = target;
        }
        if (target != null) {
            target.setDeviceMirror(mDeviceMirror);
        }
    }
    /**
     * With a zero nativeHandle the flag is only stored for getMirrorValue. Otherwise it is also
     * applied natively for the given sink handle and mode.
     */
    public void setMirror(boolean mirror, long nativeHandle, long sinkHd, int mode) {
        mMirror = mirror;
        if(nativeHandle != 0){
            setMirror(nativeHandle, sinkHd, mode, mMirror);
        }
    }

    /**
     * Same pattern as setMirror. The enum crosses to native as its getValue() integer.
     */
    public void setScalingType(ScalingType scalingType, long nativeHandle, long sinkHd, int mode) {
        mScaleType = scalingType;
        if(nativeHandle != 0){
            setScalingType(nativeHandle, sinkHd, mode, mScaleType.getValue());
        }
    }
    private native void setScalingType(long nativeHandle, long sinkHd, int mode, int scalingType);
    private native void setMirror(long nativeHandle, long sinkHd, int mode, boolean mirror);
}

/*
 * Maps a tap point in a preview view to 0..1 camera coordinates and passes exposure and focus
 * requests to native code along with a handle and a device id. The constructor keeps the default
 * display so each request can read the current screen rotation. setPreviewRender must first be
 * given an RtcView in aspect-adjust scaling, or both point setters return InvalidState. The two
 * support queries go straight to native code and need no preview.
 */
package com.welvavia.rtc.impl;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.IVideoRender;
import com.welvavia.rtc.api.RtcVideoDeviceManager;
import com.welvavia.rtc.api.RtcView;

import video.pano.VideoSink;
import video.pano.rtc.impl.GlobalRef;

public class CameraControllerImpl implements RtcVideoDeviceManager.CameraController {
    private final String mDeviceId;
    /**
     * Opaque native value passed as the first argument of every native call.
     */
    private final long mNativeHandle;
    private final Display mDisplay;

    public CameraControllerImpl(long nativeHandle, String deviceId) {
        mNativeHandle = nativeHandle;
        mDeviceId = deviceId;

        // The display is fetched once, but its rotation is read on each request, so later
        // orientation changes still affect the mapping.
        WindowManager mWm = (WindowManager) GlobalRef.applicationContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWm.getDefaultDisplay();
    }

    @Override
    public boolean isCameraExposureSupported() {
        return isCameraExposureSupported(mNativeHandle, mDeviceId);
    }

    @Override
    public boolean isCameraFocusSupported() {
        return isCameraFocusSupported(mNativeHandle, mDeviceId);
    }

    @Override
    public Constants.QResult setCameraExposurePointInPreview(float x, float y) {
        // Only aspect-adjust scaling is handled, since the margin math below treats the viewport
        // as centered inside the view.
        if (mPreviewRender != null && mPreviewRender.getScalingType() == IVideoRender.ScalingType.SCALE_ASPECT_ADJUST) {
            // Margins are half the unused space: a 1080x1920 view with a 1080x1440 viewport gives
            // a top margin of 240 and a left margin of 0.
            float topMargin = (mPreviewRender.getHeight() - mPreviewRender.getViewPortHeight()) / 2;
            float leftMargin = (mPreviewRender.getWidth() - mPreviewRender.getViewPortWidth()) / 2;
            // Points on the bars outside the viewport are rejected as InvalidArgs, while points
            // exactly on its edges are accepted.
            if (x < leftMargin || x > leftMargin + mPreviewRender.getViewPortWidth()) {
                return Constants.QResult.InvalidArgs;
            }
            if (y < topMargin || y > topMargin + mPreviewRender.getViewPortHeight()) {
                return Constants.QResult.InvalidArgs;
            }

            float outerCordX = 0f;
            float outerCordY = 0f;
            switch (mDisplay.getRotation()) {
                // Here the axes swap: x comes from the vertical offset and y from the reversed
                // horizontal offset, so a tap at (540, 600) in the example viewport gives (0.25,
                // 0.5).
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    //耳机向右，屏幕向左
                    outerCordX = (y - topMargin) * 1.f / mPreviewRender.getViewPortHeight();
                    outerCordY = 1 - (x - leftMargin) * 1.f / mPreviewRender.getViewPortWidth();
                    break;
                case Surface.ROTATION_90:
                    //耳机向上，屏幕向左
                    outerCordX = (x - leftMargin) * 1.f / mPreviewRender.getViewPortWidth();
                    outerCordY = (y - topMargin) * 1.f / mPreviewRender.getViewPortHeight();
                    break;
                // Both axes are reversed compared with ROTATION_90.
                case Surface.ROTATION_270:
                    //耳机向下，屏幕向左
                    outerCordX = 1 - (x - leftMargin) * 1.f / mPreviewRender.getViewPortWidth();
                    outerCordY = 1 - (y - topMargin) * 1.f / mPreviewRender.getViewPortHeight();
                    break;
            }
            //View是镜像的
            if (mPreviewRender.getMirror()) {
                outerCordX = 1 - outerCordX;
            }

            // The native int status is turned into a QResult for the caller.
            return Constants.QResult.valueOf(setCameraExposurePointInPreview(mNativeHandle, outerCordX, outerCordY, mDeviceId));
        } else {
            return Constants.QResult.InvalidState;
        }
    }

    @Override
    public Constants.QResult setCameraFocusPointInPreview(float x, float y) {
        // Same validation and mapping as the exposure setter, with only the native call differing,
        // so any change to one must be matched in the other.
        if (mPreviewRender != null && mPreviewRender.getScalingType() == IVideoRender.ScalingType.SCALE_ASPECT_ADJUST) {
            float topMargin = (mPreviewRender.getHeight() - mPreviewRender.getViewPortHeight()) / 2;
            float leftMargin = (mPreviewRender.getWidth() - mPreviewRender.getViewPortWidth()) / 2;
            if (x < leftMargin || x > leftMargin + mPreviewRender.getViewPortWidth()) {
                return Constants.QResult.InvalidArgs;
            }
            if (y < topMargin || y > topMargin + mPreviewRender.getViewPortHeight()) {
                return Constants.QResult.InvalidArgs;
            }

            float outerCordX = 0f;
            float outerCordY = 0f;
            switch (mDisplay.getRotation()) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    //耳机向右，屏幕向左
                    outerCordX = (y - topMargin) * 1.f / mPreviewRender.getViewPortHeight();
                    outerCordY = 1 - (x - leftMargin) * 1.f / mPreviewRender.getViewPortWidth();
                    break;
                case Surface.ROTATION_90:
                    //耳机向上，屏幕向左
                    outerCordX = (x - leftMargin) * 1.f / mPreviewRender.getViewPortWidth();
                    outerCordY = (y - topMargin) * 1.f / mPreviewRender.getViewPortHeight();
                    break;
                case Surface.ROTATION_270:
                    //耳机向下，屏幕向左
                    outerCordX = 1 - (x - leftMargin) * 1.f / mPreviewRender.getViewPortWidth();
                    outerCordY = 1 - (y - topMargin) * 1.f / mPreviewRender.getViewPortHeight();
                    break;
            }
            //View是镜像的
            if (mPreviewRender.getMirror()) {
                outerCordX = 1 - outerCordX;
            }
            return Constants.QResult.valueOf(setCameraFocusPointInPreview(mNativeHandle, outerCordX, outerCordY, mDeviceId));
        } else {
            return Constants.QResult.InvalidState;
        }

    }

    /**
     * Stays null until setPreviewRender receives an RtcView, and is read by both point setters.
     */
    private RtcView mPreviewRender;

    public void setPreviewRender(VideoSink previewRender) {
        // Null or non-RtcView sinks are ignored and leave any earlier preview in place.
        if (previewRender instanceof RtcView) {
            mPreviewRender = (RtcView) previewRender;
        }
    }

    /**
     * Each native call takes the device id in a parameter named deviceName.
     */
    private native boolean isCameraExposureSupported(long impl, String deviceName);

    private native boolean isCameraFocusSupported(long impl, String deviceName);

    private native int setCameraExposurePointInPreview(long impl, float x, float y, String deviceName);

    private native int setCameraFocusPointInPreview(long impl, float x, float y, String deviceName);
}

package com.welvavia.rtc.api;

import com.welvavia.rtc.api.model.RtcDeviceInfo;

/**
 * Camera enumeration and per-device orientation, mirror and focus/exposure control.
 */
public interface RtcVideoDeviceManager {

    /**
     * Focus and exposure control of one camera; points are in preview view coordinates.
     */
    interface CameraController {
        boolean isCameraExposureSupported();

        boolean isCameraFocusSupported();

        Constants.QResult setCameraExposurePointInPreview(float x, float y);

        Constants.QResult setCameraFocusPointInPreview(float x, float y);
    }

    RtcDeviceInfo[] getCaptureDeviceList();

    /**
     * The angle is a boxed Integer, so a caller may pass null.
     */
    Constants.QResult setDeviceOrientation(String deviceId, Integer angle);

    Constants.QResult setMirrorCorrection(boolean enabled);

    /**
     * One controller per device id; check the isSupported methods before setting points.
     */
    CameraController getCameraController(String deviceId);
}

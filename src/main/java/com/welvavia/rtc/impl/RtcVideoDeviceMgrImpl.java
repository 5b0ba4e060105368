/*
 * Lists capture devices through native code and keeps one CameraControllerImpl per device id,
 * created on first request and reused afterward. Orientation and mirror settings go to
 * CustomizedOrientation and report OK once they are reached. releaseDeviceManager drops the cached
 * controllers so later requests build new ones.
 */
package com.welvavia.rtc.impl;

import android.text.TextUtils;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcVideoDeviceManager;
import com.welvavia.rtc.api.model.RtcDeviceInfo;

import java.util.HashMap;

import video.pano.CustomizedOrientation;
import video.pano.VideoSink;

public class RtcVideoDeviceMgrImpl implements RtcVideoDeviceManager {
    private final long mNativeHandle;

    /**
     * Keyed by the exact deviceId string passed in, so each distinct string gets its own
     * controller.
     */
    private final HashMap<String, CameraControllerImpl> mCameraControllerMap = new HashMap<>();

    public RtcVideoDeviceMgrImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public RtcDeviceInfo[] getCaptureDeviceList() {
        return getCaptureDeviceList(mNativeHandle);
    }

    @Override
    public Constants.QResult setDeviceOrientation(String deviceId, Integer angle) {
        // The device id is mapped to a camera id, checked and then parsed; a failed check or a
        // non-numeric id returns InvalidArgs before any orientation change.
        final String cameraId = RtcVideoStreamMgrImpl.getCameraId(deviceId);
        if (!RtcVideoStreamMgrImpl.verifyCameraId(cameraId)) {
            return Constants.QResult.InvalidArgs;
        }
        final int id;
        try {
            id = Integer.parseInt(cameraId);
        } catch (NumberFormatException e) {
            return Constants.QResult.InvalidArgs;
        }
        return setDeviceOrientation(id, angle);
    }

    @Override
    public Constants.QResult setMirrorCorrection(boolean enabled) {
        CustomizedOrientation.setMirrorCorrection(enabled);
        return Constants.QResult.OK;
    }

    @Override
    public CameraController getCameraController(String deviceId) {
        // Both null and empty ids throw IllegalArgumentException.
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("Camera deviceId should not be null!");
        }

        // The first request for an id creates and caches a controller; repeated requests return
        // that same instance until releaseDeviceManager clears the map.
        CameraControllerImpl cameraController = mCameraControllerMap.get(deviceId);
        if (cameraController == null) {
            cameraController = new CameraControllerImpl(mNativeHandle, deviceId);
            mCameraControllerMap.put(deviceId, cameraController);
        }
        return cameraController;
    }

    public void setPreviewRender(String deviceId, VideoSink videoSink) {
        // Goes through getCameraController, so setting a render for a new id also creates and
        // caches its controller.
        CameraControllerImpl cameraController = (CameraControllerImpl) getCameraController(deviceId);
        cameraController.setPreviewRender(videoSink);
    }

    public void releaseDeviceManager() {
        mCameraControllerMap.clear();
    }

    public Constants.QResult setDeviceOrientation(int cameraId, Integer rotate) {
        // Returns OK without any result coming back from CustomizedOrientation.
        CustomizedOrientation.setDeviceOrientation(cameraId, rotate);
        return Constants.QResult.OK;
    }

    private native RtcDeviceInfo[] getCaptureDeviceList(long nativeHandle);
}

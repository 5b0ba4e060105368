/*
 * Keeps one RtcCaptureObserver per capture device id. Each observer is created on first use and
 * registered through CocoNativeCapturerObserver.setFilter as that device's frame filter. Every
 * public setter takes filterMapLock, looks up or creates the device's observer, and forwards the
 * parameters to it. A null or empty device id yields Failed. Effects set as dynamic can be copied
 * to another device by transFilterParamIfDynamic, which marks both observers as transferred.
 * closeFilterIfDynamic later turns off, on one device, only effects that are dynamic, transferred
 * and still enabled.
 */
package com.welvavia.rtc.impl;

import com.welvavia.coco.impl.CocoNativeCapturerObserver;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcVideoTextureFilter;
import com.welvavia.rtc.api.RtcVideoTextureFilterConfig;
import com.welvavia.rtc.api.model.BuiltinTransformParams;
import com.welvavia.rtc.api.model.FaceBeautifyParams;
import com.welvavia.rtc.api.model.QuadTransformParams;
import com.welvavia.rtc.api.model.VideoBrightnessParams;
import com.welvavia.rtc.video.RtcCaptureObserver;

import java.util.HashMap;
import java.util.Map;

import video.pano.EglBase;
import video.pano.rtc.impl.PLogger;

public class RtcVideoFilterMgrImpl {
    private static final String TAG = "RtcVideoFilterMgrImpl";
    /**
     * Keyed by device id. It is read and changed only inside filterMapLock blocks, since
     * getTargetObserver does no locking of its own.
     */
    private Map<String, RtcCaptureObserver> filterMap = new HashMap<String, RtcCaptureObserver>();
    /**
     * Shared EGL context handed to every observer this manager creates.
     */
    private EglBase.Context eglSharedContext;
    private final Object filterMapLock = new Object();

    public RtcVideoFilterMgrImpl(EglBase.Context context) {
        eglSharedContext = context;
    }

    /**
     * The caller must already hold filterMapLock. A null or empty id is logged and gives null. A
     * missing entry gives null when create is false; when create is true, a new observer is made,
     * registered natively and stored. For example, the first setFaceBeautify for "cam0" creates
     * and registers the "cam0" observer, and later calls reuse it.
     */
    private RtcCaptureObserver getTargetObserver(String deviceId, boolean create) {
        if (deviceId == null || deviceId.isEmpty()) {
            PLogger.ne(TAG, "RtcVideoFilterMgrImpl.getTargetObserver, unable to get target device id");
            return null;
        }
        RtcCaptureObserver observer = filterMap.get(deviceId);
        if (observer == null) {
            if (!create) {
                return null;
            }
            PLogger.ni(TAG, "Creating observer for device: " + deviceId);
            RtcCaptureObserver newObserver = new RtcCaptureObserver(eglSharedContext);
            // Native registration happens before the map insert, so any observer in the map is
            // already attached as the capturer's filter for its device.
            CocoNativeCapturerObserver.setFilter(newObserver.cocoCaptureFrameObserver, deviceId);
            filterMap.put(deviceId, newObserver);
        }
        return filterMap.get(deviceId);
    }

    /**
     * Never creates an observer: an unknown device id returns without doing anything. Each of the
     * five effects is checked on its own, so several can be switched off in one call.
     */
    public void closeFilterIfDynamic(String deviceId) {
        PLogger.ni(TAG, "Trying to close filter of " + deviceId);
        synchronized (filterMapLock) {
            RtcCaptureObserver observer = getTargetObserver(deviceId, false);
            if (observer == null) {
                return;
            }
            // An effect is switched off only if it is dynamic, was marked transferred by the last
            // transFilterParamIfDynamic, and is still enabled. It is switched off by applying a
            // fresh params object with enable set to false and dynamic passed as false.
            if (observer.faceBeautifyDynamic && observer.faceBeautifyTransferred && observer.faceBeautifyParams.enable) {
                FaceBeautifyParams param = new FaceBeautifyParams();
                param.enable = false;
                observer.setFaceBeautify(param, false);
            }
            if (observer.builtinTransformDynamic && observer.builtinTransformTransferred && observer.builtinTransformParams.enable) {
                BuiltinTransformParams param = new BuiltinTransformParams();
                param.enable = false;
                observer.setBuiltinTransform(param, false);
            }
            if (observer.quadTransformDynamic && observer.quadTransformTransferred && observer.quadTransformParams.enable) {
                QuadTransformParams param = new QuadTransformParams();
                param.enable = false;
                observer.setQuadTransform(param, false);
            }
            if (observer.brightnessDynamic && observer.brightnessTransferred && observer.videoBrightnessParams.enable) {
                VideoBrightnessParams param = new VideoBrightnessParams();
                param.enable = false;
                observer.setVideoBrightness(param, false);
            }
            // The external filter counts as active when its reference is non-null, not through an
            // enable flag. It is removed by passing a null filter with a default config, and the
            // last argument is false here.
            if (observer.externalFilterDynamic && observer.externalFilterTransferred && observer.externalFilter != null) {
                observer.setLocalVideoFilter(null, new RtcVideoTextureFilterConfig(), false, false);
            }
            return;
        }
    }

    /**
     * For each device, the native filter registration is cleared with null before that observer's
     * release is called. The map is then emptied, so a later setter creates fresh observers.
     */
    public void release() {
        synchronized (filterMapLock) {
            for (Map.Entry<String, RtcCaptureObserver> entry : filterMap.entrySet()) {
                CocoNativeCapturerObserver.setFilter(null, entry.getKey());
                entry.getValue().release();
            }
            filterMap.clear();
        }
    }

    /**
     * Like the other forwarding setters, this creates the observer if it is missing, so Failed
     * comes only from a null or empty device id. Any other result comes from the observer.
     */
    public Constants.QResult setBuiltinTransform(BuiltinTransformParams params, String deviceId, boolean dynamic) {
        synchronized (filterMapLock) {
            RtcCaptureObserver observer = getTargetObserver(deviceId, true);
            return observer != null ? observer.setBuiltinTransform(params, dynamic) : Constants.QResult.Failed;
        }
    }

    public Constants.QResult setFaceBeautify(FaceBeautifyParams params, String deviceId, boolean dynamic) {
        synchronized (filterMapLock) {
            RtcCaptureObserver observer = getTargetObserver(deviceId, true);
            return observer != null ? observer.setFaceBeautify(params, dynamic) : Constants.QResult.Failed;
        }
    }

    /**
     * Only toggles face beautify on the device's observer. The parameters stay whatever was last
     * set on it.
     */
    public Constants.QResult setFaceBeautifyEnable(boolean enable, String deviceId) {
        synchronized (filterMapLock) {
            RtcCaptureObserver observer = getTargetObserver(deviceId, true);
            return observer != null ? observer.setFaceBeautifyEnable(enable) : Constants.QResult.Failed;
        }
    }

    /**
     * A non-null filter instance may be attached to only one device. It is compared by reference
     * against every stored observer, and a match under another device id returns InvalidArgs.
     * Attaching it again to the same device, or passing a null filter, skips the check. A null
     * deviceId also skips the check and then fails in getTargetObserver.
     */
    public Constants.QResult setLocalVideoFilter(RtcVideoTextureFilter filter, RtcVideoTextureFilterConfig config,
            String deviceId, boolean dynamic) {
        synchronized (filterMapLock) {
            if (filter != null && deviceId != null) {
                for (Map.Entry<String, RtcCaptureObserver> entry : filterMap.entrySet()) {
                    if (entry.getValue().externalFilter == filter && !entry.getKey().equals(deviceId)) {
                        PLogger.e(TAG, "Set same external filter to multiple devices is not allowed");
                        return Constants.QResult.InvalidArgs;
                    }
                }
            }
            RtcCaptureObserver observer = getTargetObserver(deviceId, true);
            return observer != null ? observer.setLocalVideoFilter(filter, config, dynamic, true) : Constants.QResult.Failed;
        }
    }

    public Constants.QResult setQuadTransform(QuadTransformParams params, String deviceId, boolean dynamic) {
        synchronized (filterMapLock) {
            RtcCaptureObserver observer = getTargetObserver(deviceId, true);
            return observer != null ? observer.setQuadTransform(params, dynamic) : Constants.QResult.Failed;
        }
    }

    public Constants.QResult setVideoBrightness(VideoBrightnessParams params, String deviceId, boolean dynamic) {
        synchronized (filterMapLock) {
            RtcCaptureObserver observer = getTargetObserver(deviceId, true);
            return observer != null ? observer.setVideoBrightness(params, dynamic) : Constants.QResult.Failed;
        }
    }

    /**
     * Returns early on a null id or when both ids are equal. The source observer must already
     * exist; the target is created if needed. For each of the five effects, the transferred flags
     * on both sides are cleared first, so marks from an earlier transfer do not carry over. An
     * effect is then copied, with dynamic true, only when it is dynamic on the source and not
     * already active on the target. Example: dynamic beauty on "A", transfer A to "B" whose beauty
     * is off: B receives A's params, both flags become true, and closeFilterIfDynamic("A") can
     * then switch A's beauty off.
     */
    public void transFilterParamIfDynamic(String fromDeviceId, String toDeviceId) {
        PLogger.ni(TAG, "Trying to transfer filter param from " + fromDeviceId + " to " + toDeviceId);
        if (fromDeviceId == null || toDeviceId == null || fromDeviceId.equals(toDeviceId)) {
            return;
        }

        synchronized (filterMapLock) {
            RtcCaptureObserver fromObserver = getTargetObserver(fromDeviceId, false);
            if (fromObserver == null) {
                return;
            }
            // Unlike the source, the destination is created on demand, so a transfer can target a
            // device that has had no filters yet.
            RtcCaptureObserver toObserver = getTargetObserver(toDeviceId, true);
            if (toObserver == null) {
                PLogger.ne(TAG, "RtcVideoFilterMgrImpl.transFilterParamIfDynamic, failed to find dst observer");
                return;
            }

            toObserver.faceBeautifyTransferred = false;
            fromObserver.faceBeautifyTransferred = false;
            if (fromObserver.faceBeautifyDynamic) {
                // Copying is skipped when the target already has its own face beautify enabled, so
                // the target's settings are never overwritten. In that case both flags stay false.
                if (!toObserver.faceBeautifyParams.enable) {
                    toObserver.setFaceBeautify(fromObserver.faceBeautifyParams, true);
                    toObserver.faceBeautifyTransferred = true;
                    fromObserver.faceBeautifyTransferred = true;
                } else {
                    PLogger.ne(TAG, "RtcVideoFilterMgrImpl.transFilterParamIfDynamic, target face beautify is enabled");
                }
            }

            toObserver.builtinTransformTransferred = false;
            fromObserver.builtinTransformTransferred = false;
            if (fromObserver.builtinTransformDynamic) {
                if (!toObserver.builtinTransformParams.enable) {
                    toObserver.setBuiltinTransform(fromObserver.builtinTransformParams, true);
                    // Besides the builtin params, the accumulated total transform is copied
                    // between the two frame observers, so the target continues from the source's
                    // current total state.
                    toObserver.cocoCaptureFrameObserver.setTotalBuiltinTransformParam(
                            fromObserver.cocoCaptureFrameObserver.getTotalBuiltinTransformParam());
                    toObserver.builtinTransformTransferred = true;
                    fromObserver.builtinTransformTransferred = true;
                } else {
                    PLogger.ne(TAG, "RtcVideoFilterMgrImpl.transFilterParamIfDynamic, target builtin transform is enabled");
                }
            }

            toObserver.quadTransformTransferred = false;
            fromObserver.quadTransformTransferred = false;
            if (fromObserver.quadTransformDynamic) {
                if (!toObserver.quadTransformParams.enable) {
                    toObserver.setQuadTransform(fromObserver.quadTransformParams, true);
                    // Same step as for the builtin transform: the accumulated quad transform total
                    // is carried over as well.
                    toObserver.cocoCaptureFrameObserver.setTotalQuadTransformParam(
                            fromObserver.cocoCaptureFrameObserver.getTotalQuadTransformParam());
                    toObserver.quadTransformTransferred = true;
                    fromObserver.quadTransformTransferred = true;
                } else {
                    PLogger.ne(TAG, "RtcVideoFilterMgrImpl.transFilterParamIfDynamic, target quad transform is enabled");
                }
            }

            toObserver.brightnessTransferred = false;
            fromObserver.brightnessTransferred = false;
            if (fromObserver.brightnessDynamic) {
                if (!toObserver.videoBrightnessParams.enable) {
                    toObserver.setVideoBrightness(fromObserver.videoBrightnessParams, true);
                    toObserver.brightnessTransferred = true;
                    fromObserver.brightnessTransferred = true;
                } else {
                    PLogger.ne(TAG, "RtcVideoFilterMgrImpl.transFilterParamIfDynamic, target brightness is enabled");
                }
            }

            toObserver.externalFilterTransferred = false;
            fromObserver.externalFilterTransferred = false;
            if (fromObserver.externalFilterDynamic) {
                // The target must have no external filter. The source's filter object and config
                // are passed straight to the observer, so the manager's one-device-per-filter
                // check in setLocalVideoFilter does not run here.
                if (toObserver.externalFilter == null) {
                    toObserver.setLocalVideoFilter(
                            fromObserver.externalFilter, fromObserver.externalFilterConfig, true, true);
                    toObserver.externalFilterTransferred = true;
                    fromObserver.externalFilterTransferred = true;
                } else {
                    PLogger.ne(TAG, "RtcVideoFilterMgrImpl.transFilterParamIfDynamic, target external filter is set");
                }
            }
        }
    }

    /**
     * Creates the observer if it is missing, like the setters. The intensity is passed on without
     * any range check here.
     */
    public Constants.QResult updateFaceBeautifyIntensity(float intensity, String deviceId) {
        synchronized (filterMapLock) {
            RtcCaptureObserver observer = getTargetObserver(deviceId, true);
            return observer != null ? observer.updateFaceBeautifyIntensity(intensity) : Constants.QResult.Failed;
        }
    }
}

package com.welvavia.rtc.video;

import com.welvavia.coco.impl.CocoCaptureFrameObserver;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcVideoTextureFilter;
import com.welvavia.rtc.api.RtcVideoTextureFilterConfig;
import com.welvavia.rtc.api.model.BuiltinTransformParams;
import com.welvavia.rtc.api.model.FaceBeautifyParams;
import com.welvavia.rtc.api.model.QuadTransformParams;
import com.welvavia.rtc.api.model.VideoBrightnessParams;

import video.pano.EglBase;

/**
 * Stand-in for the SDK's per-camera filter pipeline (face beautify, transforms, brightness and an
 * external texture filter drawn with GL). There is no GL here, so it keeps the filter state that
 * RtcVideoFilterMgrImpl reads and moves between cameras, and reports every setting as applied.
 * A "dynamic" setting follows the active camera; a "transferred" one was moved here by the manager.
 */
public class RtcCaptureObserver {
    public final CocoCaptureFrameObserver cocoCaptureFrameObserver = new CocoCaptureFrameObserver();

    public FaceBeautifyParams faceBeautifyParams = new FaceBeautifyParams();
    public boolean faceBeautifyDynamic;
    public boolean faceBeautifyTransferred;
    public float faceBeautifyIntensity;

    public BuiltinTransformParams builtinTransformParams = new BuiltinTransformParams();
    public boolean builtinTransformDynamic;
    public boolean builtinTransformTransferred;

    public QuadTransformParams quadTransformParams = new QuadTransformParams();
    public boolean quadTransformDynamic;
    public boolean quadTransformTransferred;

    public VideoBrightnessParams videoBrightnessParams = new VideoBrightnessParams();
    public boolean brightnessDynamic;
    public boolean brightnessTransferred;

    public RtcVideoTextureFilter externalFilter;
    public RtcVideoTextureFilterConfig externalFilterConfig;
    public boolean externalFilterDynamic;
    public boolean externalFilterTransferred;

    private final EglBase.Context eglSharedContext;

    public RtcCaptureObserver(EglBase.Context eglSharedContext) {
        this.eglSharedContext = eglSharedContext;
    }

    public Constants.QResult setFaceBeautify(FaceBeautifyParams params, boolean dynamic) {
        faceBeautifyParams = params;
        faceBeautifyDynamic = dynamic;
        return Constants.QResult.OK;
    }

    public Constants.QResult setFaceBeautifyEnable(boolean enable) {
        faceBeautifyParams.enable = enable;
        return Constants.QResult.OK;
    }

    public Constants.QResult updateFaceBeautifyIntensity(float intensity) {
        faceBeautifyIntensity = intensity;
        return Constants.QResult.OK;
    }

    public Constants.QResult setBuiltinTransform(BuiltinTransformParams params, boolean dynamic) {
        builtinTransformParams = params;
        builtinTransformDynamic = dynamic;
        return Constants.QResult.OK;
    }

    public Constants.QResult setQuadTransform(QuadTransformParams params, boolean dynamic) {
        quadTransformParams = params;
        quadTransformDynamic = dynamic;
        return Constants.QResult.OK;
    }

    public Constants.QResult setVideoBrightness(VideoBrightnessParams params, boolean dynamic) {
        videoBrightnessParams = params;
        brightnessDynamic = dynamic;
        return Constants.QResult.OK;
    }

    /**
     * A null filter clears the external filter. userRequest is false when the manager undoes a
     * transferred filter rather than the user setting one.
     */
    public Constants.QResult setLocalVideoFilter(RtcVideoTextureFilter filter,
            RtcVideoTextureFilterConfig config, boolean dynamic, boolean userRequest) {
        externalFilter = filter;
        externalFilterConfig = config;
        externalFilterDynamic = filter != null && dynamic;
        return Constants.QResult.OK;
    }

    public void release() {
        externalFilter = null;
        externalFilterConfig = null;
    }
}

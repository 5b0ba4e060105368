package com.welvavia.coco.impl;

/**
 * Stand-in for the capture layer's per-device frame observer, which runs the GL filter chain on
 * every captured frame. There is no GL here, so it only keeps the accumulated transform state that
 * RtcVideoFilterMgrImpl copies from one camera to the other.
 */
public class CocoCaptureFrameObserver {
    private float[] totalBuiltinTransformParam;
    private float[] totalQuadTransformParam;

    public float[] getTotalBuiltinTransformParam() {
        return totalBuiltinTransformParam;
    }

    public void setTotalBuiltinTransformParam(float[] param) {
        totalBuiltinTransformParam = param;
    }

    public float[] getTotalQuadTransformParam() {
        return totalQuadTransformParam;
    }

    public void setTotalQuadTransformParam(float[] param) {
        totalQuadTransformParam = param;
    }
}

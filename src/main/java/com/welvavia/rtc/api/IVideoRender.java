package com.welvavia.rtc.api;

import video.pano.VideoSink;

/**
 * A sink for decoded video frames that also carries the display settings the engine pushes to it.
 * RtcView draws the frames itself; ProxyVideoRender forwards them to another sink.
 */
public interface IVideoRender extends VideoSink {

    /**
     * How a frame is fitted into the view. The value is the code passed to native code.
     */
    enum ScalingType {
        /**
         * The numbers in brackets are the codes, not ordinal(), so reordering the constants does
         * not change them.
         */
        SCALE_ASPECT_FIT(0),
        SCALE_ASPECT_FILL(1),
        SCALE_ASPECT_BALANCED(2),
        SCALE_ASPECT_ADJUST(3);

        private final int value;

        ScalingType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Zoom preset for a screen share: the source's own pixel size, or fitted into the view.
     */
    enum ScalingRatio {
        SCALE_RATIO_ORIGINAL,
        SCALE_RATIO_FIT
    }

    boolean getMirror();

    ScalingType getScalingType();

    void setMirror(boolean mirror);

    void setMovingDistance(int movingDistanceX, int movingDistanceY);

    void setScalingRatio(ScalingRatio ratio);

    /**
     * The float counterpart of setScalingRatio, zooming about the point focusX, focusY.
     */
    void setScalingRatioWithFocus(float ratio, int focusX, int focusY);

    void setScalingType(ScalingType scalingType);
}

package com.welvavia.rtc.api.model;

/**
 * Face beautify switch and strength for the local camera.
 */
public class FaceBeautifyParams {
    /**
     * A new instance has beautify off and strength 0.0, the bottom of the range.
     */
    public boolean enable = false;
    /**
     * Strength from 0.0 to 1.0.
     */
    public float intensity = 0.f;
}

/*
 * Mutable settings naming a quad index, top-left by default, with x and y deltas and enable, reset
 * and mirror flags, all initially off or zero.
 */
package com.welvavia.rtc.api.model;

import com.welvavia.rtc.api.Constants;

public class QuadTransformParams {
    public boolean enable = false;

    public boolean bReset = false;
    public Constants.QuadIndex index = Constants.QuadIndex.TopLeft;
    public float xDeltaAxis = 0.0f;
    public float yDeltaAxis = 0.0f;
    public boolean bMirror = false;
}

/*
 * Brightness and smoothness settings with an enable flag, all initially off or zero.
 */
package com.welvavia.rtc.api.model;

public class VideoBrightnessParams {
    public boolean enable = false;

    public float brightness = 0.f;
    public float smoothness = 0.f;
}

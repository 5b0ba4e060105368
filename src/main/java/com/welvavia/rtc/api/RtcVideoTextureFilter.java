package com.welvavia.rtc.api;

/**
 * Marker for an application video filter that works on GL textures, set with
 * RtcEngine.setMediaProcessor.
 */
public interface RtcVideoTextureFilter {
}

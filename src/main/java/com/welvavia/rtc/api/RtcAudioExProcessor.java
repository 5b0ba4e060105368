package com.welvavia.rtc.api;

/**
 * Marker for an application audio processor handed to native code by RtcEngine.setMediaProcessor.
 */
public interface RtcAudioExProcessor {
}

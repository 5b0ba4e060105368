package com.welvavia.rtc.api;

import com.welvavia.rtc.api.model.RtcAudioLevel;

/**
 * Receives the periodic audio level reports enabled by RtcEngine.setAudioIndication.
 */
public interface RtcAudioIndication {
    void onUserAudioLevel(RtcAudioLevel level);

    /**
     * The echo delay in milliseconds, reported when it changes.
     */
    void onEchoDelayChanged(int delayMs);
}

package com.welvavia.rtc.impl;

/**
 * Receiving side for native media statistics; native code reports each sample as one JSON string,
 * which RtcMediaStatsHandler turns into typed stats.
 */
public interface RtcJsonStatsObserver {
    /**
     * Native code calls this, so its name and parameter type must stay as they are.
     */
    void onJsonStatsReport(String jsonStats);
}

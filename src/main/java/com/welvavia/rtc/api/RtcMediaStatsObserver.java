/*
 * Declares eight callbacks, one per kind of media statistic. None has a default body, so an
 * implementer must supply every method, including the screen, bandwidth and system reports.
 */
package com.welvavia.rtc.api;

import com.welvavia.rtc.api.model.stats.RtcAudioRecvStats;
import com.welvavia.rtc.api.model.stats.RtcAudioSendStats;
import com.welvavia.rtc.api.model.stats.RtcSystemStats;
import com.welvavia.rtc.api.model.stats.RtcVideoBweStats;
import com.welvavia.rtc.api.model.stats.RtcVideoRecvStats;
import com.welvavia.rtc.api.model.stats.RtcVideoSendStats;

/**
 * Receives the periodic media statistics enabled by RtcEngine.setMediaStatsObserver; screen
 * statistics use the video types.
 */
public interface RtcMediaStatsObserver {
    void onVideoSendStats(RtcVideoSendStats stats);

    void onVideoRecvStats(RtcVideoRecvStats stats);

    void onAudioSendStats(RtcAudioSendStats stats);

    void onAudioRecvStats(RtcAudioRecvStats stats);

    /**
     * Camera and screen send reports carry the same RtcVideoSendStats type, so only the method
     * that is called tells them apart.
     */
    void onScreenSendStats(RtcVideoSendStats stats);

    void onScreenRecvStats(RtcVideoRecvStats stats);

    void onVideoBweStats(RtcVideoBweStats stats);

    /**
     * System statistics arrive through this same observer rather than a separate one.
     */
    void onSystemStats(RtcSystemStats stats);
}

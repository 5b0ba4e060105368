/*
 * Turns JSON statistics reports from native code into typed stats objects for an
 * RtcMediaStatsObserver. onJsonStatsReport parses the string into a JSONObject and hands it to
 * processJsonStats. That method picks a stats class by the "metrics" field, copies named JSON keys
 * into its fields, converts codec numbers through toVideoCodecType or toAudioCodecType, and calls
 * the observer method for that kind. The observer is the only shared state; reports arriving while
 * it is null are discarded after parsing. Malformed JSON and missing keys are logged, and the
 * observer call is skipped.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcMediaStatsObserver;
import com.welvavia.rtc.api.model.stats.RtcAudioRecvStats;
import com.welvavia.rtc.api.model.stats.RtcAudioSendStats;
import com.welvavia.rtc.api.model.stats.RtcSystemStats;
import com.welvavia.rtc.api.model.stats.RtcVideoBweStats;
import com.welvavia.rtc.api.model.stats.RtcVideoRecvStats;
import com.welvavia.rtc.api.model.stats.RtcVideoSendStats;

import org.json.JSONException;
import org.json.JSONObject;

import video.pano.rtc.base.annotation.CalledByNative;
import video.pano.rtc.base.annotation.Keep;
import video.pano.rtc.impl.PLogger;

//
//  The RtcMediaStatsHandler translates the JSON stats to specific media stats.
//
public class RtcMediaStatsHandler implements RtcJsonStatsObserver
{
    private static final String TAG = "[pano]";

    /**
     * This catch only sees failures of the JSONObject constructor on the whole string. Errors
     * inside the parsed object are caught and logged by processJsonStats.
     */
    @Override
    @CalledByNative
    @Keep
    public void onJsonStatsReport(String jsonStats) {
        try {
            processJsonStats(new JSONObject(jsonStats));
        } catch (JSONException ex) {
            PLogger.e(TAG, "onJsonStatsReport, JSON error: " + ex.getMessage());
        }
    }

    /**
     * Replacing or clearing the observer affects the next report; passing null turns every later
     * report into a no-op after parsing.
     */
    public void setMediaStatsObserver(RtcMediaStatsObserver statsObserver) {
        mStatsObserver = statsObserver;
    }

    public void stop() {

    }

    private void processJsonStats(JSONObject jsonStats) {
        // Checked before any key is read, so no field work happens without an observer.
        if (mStatsObserver == null) {
            return;
        }

        try {
            // A "metrics" value matching no case falls through the switch without any call. A
            // missing "metrics" key throws JSONException, which is logged below.
            switch (jsonStats.getString("metrics")) {
                case "vtx": {
                    // All fields are read before the observer call. A single missing or mistyped
                    // key therefore aborts the report, and the observer never receives a partly
                    // filled object.
                    RtcVideoSendStats stats = new RtcVideoSendStats();
                    stats.streamId = jsonStats.getInt("streamId");
                    stats.bytesSent = jsonStats.getLong("bytes");
                    stats.bitrate = jsonStats.getLong("br");
                    stats.packetsLost = jsonStats.getLong("losscnt");
                    // The double loss value is narrowed to float, keeping about seven significant
                    // digits.
                    stats.lossRatio = (float) jsonStats.getDouble("loss");
                    stats.rtt = jsonStats.getInt("rtt");
                    stats.plisReceived = jsonStats.getInt("pli");
                    stats.width = jsonStats.getInt("w");
                    stats.height = jsonStats.getInt("h");
                    stats.framerate = jsonStats.getInt("fps");
                    stats.codecType = toVideoCodecType(jsonStats.getInt("codec"));

                    mStatsObserver.onVideoSendStats(stats);
                    break;
                }
                case "vrx": {
                    RtcVideoRecvStats stats = new RtcVideoRecvStats();
                    // The user ID arrives as a JSON string and is parsed with Long.parseLong. A
                    // non-numeric value throws NumberFormatException, which the JSONException
                    // catch does not handle, so it propagates to the caller.
                    stats.userId = Long.parseLong(jsonStats.getString("userId"));
                    stats.streamId = jsonStats.getInt("streamId");
                    stats.bytesReceived = jsonStats.getLong("bytes");
                    stats.bitrate = jsonStats.getLong("br");
                    stats.packetsLost = jsonStats.getLong("losscnt");
                    stats.lossRatio = (float) jsonStats.getDouble("loss");
                    stats.plisSent = jsonStats.getInt("pli");
                    stats.width = jsonStats.getInt("w");
                    stats.height = jsonStats.getInt("h");
                    stats.framerate = jsonStats.getInt("fps");
                    stats.codecType = toVideoCodecType(jsonStats.getInt("codec"));

                    mStatsObserver.onVideoRecvStats(stats);
                    break;
                }
                case "atx": {
                    RtcAudioSendStats stats = new RtcAudioSendStats();
                    stats.bytesSent = jsonStats.getLong("bytes");
                    stats.bitrate = jsonStats.getLong("br");
                    stats.packetsLost = jsonStats.getLong("losscnt");
                    stats.lossRatio = (float) jsonStats.getDouble("loss");
                    stats.rtt = jsonStats.getInt("rtt");
                    // The level is read as an int and cast to short, so values outside
                    // -32768..32767 wrap around rather than clamp.
                    stats.inputLevel = (short) jsonStats.getInt("level");
                    stats.inputActiveFlag = jsonStats.getBoolean("active");
                    stats.codecType = toAudioCodecType(jsonStats.getInt("codec"));

                    mStatsObserver.onAudioSendStats(stats);
                    break;
                }
                case "arx": {
                    RtcAudioRecvStats stats = new RtcAudioRecvStats();
                    stats.userId = Long.parseLong(jsonStats.getString("userId"));
                    stats.bytesReceived = jsonStats.getLong("bytes");
                    stats.bitrate = jsonStats.getLong("br");
                    stats.packetsLost = jsonStats.getLong("losscnt");
                    stats.lossRatio = (float) jsonStats.getDouble("loss");
                    stats.outputLevel = (short) jsonStats.getInt("level");
                    stats.stutterScore = (short) jsonStats.getInt("stutter");
                    stats.codecType = toAudioCodecType(jsonStats.getInt("codec"));
                    stats.jitterBufferDelay = jsonStats.getInt("jbDelay");
                    stats.endToEndDelay = jsonStats.getInt("end2endDelay");
                    stats.rtt = jsonStats.getInt("rtt");

                    mStatsObserver.onAudioRecvStats(stats);
                    break;
                }
                case "stx": {
                    // Screen-share send stats reuse RtcVideoSendStats but set no streamId, so that
                    // field keeps whatever value a new RtcVideoSendStats has.
                    RtcVideoSendStats stats = new RtcVideoSendStats();
                    stats.bytesSent = jsonStats.getLong("bytes");
                    stats.bitrate = jsonStats.getLong("br");
                    stats.packetsLost = jsonStats.getLong("losscnt");
                    stats.lossRatio = (float) jsonStats.getDouble("loss");
                    stats.rtt = jsonStats.getInt("rtt");
                    stats.plisReceived = jsonStats.getInt("pli");
                    stats.width = jsonStats.getInt("w");
                    stats.height = jsonStats.getInt("h");
                    stats.framerate = jsonStats.getInt("fps");
                    stats.codecType = toVideoCodecType(jsonStats.getInt("codec"));

                    mStatsObserver.onScreenSendStats(stats);
                    break;
                }
                case "srx": {
                    // Like stx, this reuses the video receive class without a streamId, and it
                    // reports through onScreenRecvStats instead of onVideoRecvStats.
                    RtcVideoRecvStats stats = new RtcVideoRecvStats();
                    stats.userId = Long.parseLong(jsonStats.getString("userId"));
                    stats.bytesReceived = jsonStats.getLong("bytes");
                    stats.bitrate = jsonStats.getLong("br");
                    stats.packetsLost = jsonStats.getLong("losscnt");
                    stats.lossRatio = (float) jsonStats.getDouble("loss");
                    stats.plisSent = jsonStats.getInt("pli");
                    stats.width = jsonStats.getInt("w");
                    stats.height = jsonStats.getInt("h");
                    stats.framerate = jsonStats.getInt("fps");
                    stats.codecType = toVideoCodecType(jsonStats.getInt("codec"));

                    mStatsObserver.onScreenRecvStats(stats);
                    break;
                }
                case "vbwe": {
                    // Bandwidth-estimate stats carry only four long values and no user or stream
                    // identifier.
                    RtcVideoBweStats stats = new RtcVideoBweStats();
                    stats.bandwidth = jsonStats.getLong("bw");
                    stats.encodeBitrate = jsonStats.getLong("encbr");
                    stats.transmitBitrate = jsonStats.getLong("txbr");
                    stats.retransmitBitrate = jsonStats.getLong("rtxbr");

                    mStatsObserver.onVideoBweStats(stats);
                    break;
                }
                case "sys": {
                    // CPU and memory usage are read as int, while physical memory and working set
                    // are read as long.
                    RtcSystemStats stats = new RtcSystemStats();
                    stats.totalCpuUsage = jsonStats.getInt("cpu");
                    stats.memoryUsage = jsonStats.getInt("mem");
                    stats.totalPhysMemory = jsonStats.getLong("phys");
                    stats.workingSetSize = jsonStats.getLong("wset");

                    mStatsObserver.onSystemStats(stats);
                    break;
                }
            }
        } catch (JSONException ex) {
            PLogger.e(TAG, "processJsonStats, JSON error: " + ex.getMessage());
        }
    }

    /**
     * Maps the numeric codec field with an explicit table: 1 to H264, 2 to AV1X, and any other
     * value, including 0 or negatives, to Unknown. For example, a report with codec 2 yields AV1X.
     */
    public Constants.VideoCodecType toVideoCodecType(int value) {
        switch (value) {
            case 1:
                return Constants.VideoCodecType.H264;
            case 2:
                return Constants.VideoCodecType.AV1X;
            default:
                return Constants.VideoCodecType.Unknown;
        }
    }

    /**
     * Follows the same pattern for audio: 1 to 5 map to G711, G722, ILBC, ISAC and OPUS in that
     * order, and anything else maps to Unknown, so codec 6 yields Unknown.
     */
    public Constants.AudioCodecType toAudioCodecType(int value) {
        switch (value) {
            case 1:
                return Constants.AudioCodecType.G711;
            case 2:
                return Constants.AudioCodecType.G722;
            case 3:
                return Constants.AudioCodecType.ILBC;
            case 4:
                return Constants.AudioCodecType.ISAC;
            case 5:
                return Constants.AudioCodecType.OPUS;
            default:
                return Constants.AudioCodecType.Unknown;
        }
    }

    /**
     * Set by setMediaStatsObserver and read once per report; while it is null, reports are
     * dropped.
     */
    private RtcMediaStatsObserver mStatsObserver;
}

/*
 * Holds one remote user's audio receive statistics, keyed by userId. Byte and packet counts are
 * longs, while the delay and round-trip fields are ints.
 */
package com.welvavia.rtc.api.model.stats;

import com.welvavia.rtc.api.Constants;

public class RtcAudioRecvStats {
    public long userId;
    public long bytesReceived;
    public long bitrate;
    public long packetsLost;
    public float lossRatio;

    public short outputLevel;
    public short stutterScore;
    public Constants.AudioCodecType codecType;

    public int jitterBufferDelay;
    public int endToEndDelay;
    public int rtt;
}

/*
 * Audio send statistics: bitrate, codec, packet loss and loss ratio, bytes sent, round-trip time,
 * and input activity and level.
 */
package com.welvavia.rtc.api.model.stats;

import com.welvavia.rtc.api.Constants;

public class RtcAudioSendStats {
    public long bitrate;
    public Constants.AudioCodecType codecType;
    public long packetsLost;
    public long bytesSent;
    public float lossRatio;

    public int rtt;

    public boolean inputActiveFlag;
    public short inputLevel;
}

/*
 * Video send statistics for one stream: frame size and rate, bitrate, codec, packet loss, bytes
 * sent, round-trip time and PLIs received.
 */
package com.welvavia.rtc.api.model.stats;

import com.welvavia.rtc.api.Constants;

public class RtcVideoSendStats {
    public int streamId;

    public int width;
    public int height;
    public int framerate;
    public long bitrate;
    public Constants.VideoCodecType codecType;
    public long packetsLost;
    public long bytesSent;
    public float lossRatio;
    public int rtt;
    public int plisReceived;
}

/*
 * Video receive statistics for one user's stream: frame size and rate, bitrate, codec, packet
 * loss, bytes received and PLIs sent.
 */
package com.welvavia.rtc.api.model.stats;

import com.welvavia.rtc.api.Constants;

public class RtcVideoRecvStats {
    public long userId;
    public int streamId;

    public int width;
    public int height;
    public int framerate;
    public long bitrate;
    public Constants.VideoCodecType codecType;
    public long packetsLost;
    public long bytesReceived;
    public float lossRatio;
    public int plisSent;
}

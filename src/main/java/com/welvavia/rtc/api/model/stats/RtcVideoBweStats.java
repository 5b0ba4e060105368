/*
 * Holds a bandwidth figure plus retransmit, transmit and encode bitrates as longs.
 */
package com.welvavia.rtc.api.model.stats;

public class RtcVideoBweStats {
    public long bandwidth;
    public long retransmitBitrate;
    public long transmitBitrate;
    public long encodeBitrate;
}

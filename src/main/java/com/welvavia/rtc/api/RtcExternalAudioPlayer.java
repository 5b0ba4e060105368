package com.welvavia.rtc.api;

import java.nio.ByteBuffer;

/**
 * Lets the application pull the mixed playout audio instead of playing it on the device.
 */
public interface RtcExternalAudioPlayer {
    Constants.QResult pullData(byte[] out, RtcAudioDataFormat outAudioDataFormat);

    /**
     * ByteBuffer form of pullData, with the format describing the audio written into out.
     */
    Constants.QResult pullData(ByteBuffer out, RtcAudioDataFormat outAudioDataFormat);

    Constants.QResult setEnableStatus(boolean enable, int playoutDelayMs, int flags);
}

package com.welvavia.rtc.api;

import java.nio.ByteBuffer;

/**
 * Lets the application push its own recorded audio instead of the microphone's.
 */
public interface RtcExternalAudioRecorder {
    Constants.QResult pushData(byte[] data, RtcAudioDataFormat audioDataFormat);

    /**
     * ByteBuffer form of pushData, with the format describing the samples in data.
     */
    Constants.QResult pushData(ByteBuffer data, RtcAudioDataFormat audioDataFormat);

    Constants.QResult setEnableStatus(boolean enable, int recordDelayMs, int flags);
}

package com.welvavia.rtc.api;

/**
 * Describes a PCM audio buffer; the bytes in one frame are channels * bytesPerSample.
 */
public class RtcAudioDataFormat {
    public int type; //type of audio data
    public int sampleRate; //sample rate of audio data
    public int channels; //channels of audio data
    public int bytesPerSample; //bytes per sample of audio data
}

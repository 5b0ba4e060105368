package com.welvavia.rtc.api.model;

import com.welvavia.rtc.api.Constants;

/**
 * Audio Profile
 */
public class RtcAudioProfile {
    /**
     * The defaults are 48 kHz mono at 64000 bps with dtx off.
     */
    public Constants.PanoAudioSampleRate sampleRate = Constants.PanoAudioSampleRate.AudioSampleRate48KHz; /**> PanoRTCAudioSampleRate */
    public Constants.PanoAudioChannel channel = Constants.PanoAudioChannel.Mono; /**>  Mono or Stereo*/
    public int encodeBitrate = 64000;
    public boolean dtx = false; /**> enable dtx or not */
}

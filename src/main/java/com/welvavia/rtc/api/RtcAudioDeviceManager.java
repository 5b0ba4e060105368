/*
 * Declares audio device control for the engine. Setters and start or stop calls report their
 * outcome as a Constants.QResult, while the volume and level getters return plain ints whose range
 * the interface does not fix.
 */
package com.welvavia.rtc.api;

/**
 * Audio device control: playout route, volumes, levels, and starting or stopping the device.
 */
public interface RtcAudioDeviceManager {
    Constants.QResult enablePlayoutDeviceSelection(boolean enable);

    int getPlayoutDeviceVolume();

    int getPlayoutLevel();

    int getRecordDeviceVolume();

    int getRecordingLevel();

    boolean isLoudspeakerOn();

    Constants.QResult setLoudspeakerStatus(boolean enableSpeaker);

    Constants.QResult setMicrophoneMuteStatus(boolean mute);

    Constants.QResult setPlayoutDataMuteStatus(boolean mute);

    Constants.QResult setPlayoutDevice(Constants.AudioDevice device);

    Constants.QResult setPlayoutDeviceVolume(int volume);

    Constants.QResult setRecordDeviceVolume(int volume);

    /**
     * Playback and recording each have their own start and stop pair, and each call returns its
     * own QResult.
     */
    Constants.QResult startAudioPlayback();

    Constants.QResult startAudioRecording();

    Constants.QResult stopAudioPlayback();

    Constants.QResult stopAudioRecording();
}

/*
 * Splits audio control between two backends. Device routing and speaker state go through a Java
 * AudioDeviceManager built from the application context. Volumes, levels, mute, playback,
 * recording and device tests are native calls keyed by the constructor's handle, and their int
 * results are mapped with QResult.valueOf. The routing methods return OK without checking
 * anything. start, stop and releaseDeviceManager post work to the UI thread, so they return before
 * the manager has started or stopped.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcAudioDeviceManager;

import video.pano.rtc.audio.AudioDeviceManager;
import video.pano.rtc.base.thread.ThreadUtils;
import video.pano.rtc.impl.GlobalRef;

/**
 * audio device manager
 */

public class RtcAudioDeviceMgrImpl implements RtcAudioDeviceManager {
    /**
     * Created in the constructor but only started by start(), and stopped by stop() or
     * releaseDeviceManager().
     */
    private final AudioDeviceManager mDeviceMgr;
    private final long mNativeHandle;

    /**
     * Only toggles selection in the Java manager and reports OK unconditionally.
     */
    @Override
    public Constants.QResult enablePlayoutDeviceSelection(boolean enable) {
        mDeviceMgr.enableAudioDeviceSelection(enable);
        return Constants.QResult.OK;
    }

    @Override
    public int getPlayoutDeviceVolume()
    {
        return getPlayoutDeviceVolume(mNativeHandle);
    }
    @Override
    public int getPlayoutLevel() {
        return getPlayoutLevel(mNativeHandle);
    }

    @Override
    public int getRecordDeviceVolume()
    {
        return getRecordDeviceVolume(mNativeHandle);
    }

    @Override
    public int getRecordingLevel() {
        return getRecordingLevel(mNativeHandle);
    }

    @Override
    public boolean isLoudspeakerOn() {
        // 0 is the speakerphone device
        return mDeviceMgr.getSelectedAudioDevice() == 0;
    }

    public RtcAudioDeviceMgrImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mDeviceMgr = AudioDeviceManager
                .create(GlobalRef.applicationContext);
    }

    public void releaseDeviceManager() {
        ThreadUtils.runOnUiThread(mDeviceMgr::stop);
    }

    public void setAudioMode(int mode) {
        mDeviceMgr.setAudioMode(mode);
    }

    /**
     * Changes the manager's default device, whereas setPlayoutDevice selects a device directly.
     */
    @Override
    public Constants.QResult setLoudspeakerStatus(boolean enableSpeaker) {
        // 0: speakerphone, 2: earpiece
        mDeviceMgr.setDefaultAudioDevice(
                enableSpeaker ? 0 : 2);
        return Constants.QResult.OK;
    }

    @Override
    public Constants.QResult setMicrophoneMuteStatus(boolean mute)
    {
        // The native int status is mapped to a QResult here, and the same conversion is used by
        // every native-backed command below.
        return Constants.QResult.valueOf(setMicrophoneMuteStatus(mNativeHandle, mute));
    }

    @Override
    public Constants.QResult setPlayoutDataMuteStatus(boolean mute)
    {
        return Constants.QResult.valueOf(setPlayoutDataMuteStatus(mNativeHandle, mute));
    }

    @Override
    public Constants.QResult setPlayoutDevice(Constants.AudioDevice device)
    {
        // Stays -1 for any enum constant not listed, and that -1 is passed to selectAudioDevice
        // unchanged. For example WiredHeadset maps to 1 and Bluetooth to 3. A null device throws
        // NullPointerException at the switch.
        int audioDevice = -1;
        switch (device) {
            case Bluetooth:
                audioDevice = 3;
                break;
            case Speakerphone:
                audioDevice = 0;
                break;
            case Earpiece:
                audioDevice = 2;
                break;
            case WiredHeadset:
                audioDevice = 1;
                break;
        }
        mDeviceMgr.selectAudioDevice(audioDevice);
        return Constants.QResult.OK;
    }

    @Override
    public Constants.QResult setPlayoutDeviceVolume(int volume)
    {
        return Constants.QResult.valueOf(setPlayoutDeviceVolume(mNativeHandle, volume));
    }

    @Override
    public Constants.QResult setRecordDeviceVolume(int volume)
    {
        return Constants.QResult.valueOf(setRecordDeviceVolume(mNativeHandle, volume));
    }

    /**
     * The lambda captures sampleRate and channels and runs later on the UI thread; its events
     * object ignores selected-device changes.
     */
    public void start(int sampleRate, int channels) {
        ThreadUtils.runOnUiThread(() -> mDeviceMgr.start(sampleRate, channels, false,
                new AudioDeviceManager.AudioManagerEvents() {
                    // device list changes are left to the interface's default handling

                    @Override
                    public void onAudioSelectedDeviceChanged(
                            int selectedAudioDevice) {}
                }));
    }

    public Constants.QResult startAudioDeviceTest(String inputDevice, String outputDevice)
    {
        return Constants.QResult.valueOf(startAudioDeviceTest(mNativeHandle, inputDevice, outputDevice));
    }
    @Override
    public Constants.QResult startAudioPlayback()
    {
        return Constants.QResult.valueOf(startAudioPlayback(mNativeHandle));
    }
    @Override
    public Constants.QResult startAudioRecording()
    {
        return Constants.QResult.valueOf(startAudioRecording(mNativeHandle));
    }

    /**
     * Posts the same mDeviceMgr.stop call to the UI thread as releaseDeviceManager does.
     */
    public void stop() {
        ThreadUtils.runOnUiThread(mDeviceMgr::stop);
    }

    public Constants.QResult stopAudioDeviceTest()
    {
        return Constants.QResult.valueOf(stopAudioDeviceTest(mNativeHandle));
    }
    @Override
    public Constants.QResult stopAudioPlayback()
    {
        return Constants.QResult.valueOf(stopAudioPlayback(mNativeHandle));
    }
    @Override
    public Constants.QResult stopAudioRecording()
    {
        return Constants.QResult.valueOf(stopAudioRecording(mNativeHandle));
    }
    private native int setMicrophoneMuteStatus(long nativeHandle, boolean mute);
    private native int setPlayoutDataMuteStatus(
            long nativeHandle, boolean mute);
    private native int setPlayoutDeviceVolume(
            long nativeHandle, int volume);
    private native int setRecordDeviceVolume(
            long nativeHandle, int volume);
    private native int startAudioDeviceTest(long hd, String inputDevice, String outputDevice);
    private native int startAudioPlayback(long hd);
    private native int startAudioRecording(long hd);
    private native int stopAudioDeviceTest(long hd);
    private native int stopAudioPlayback(long hd);
    private native int stopAudioRecording(long hd);
    private native int getPlayoutDeviceVolume(long nativeHandle);
    private native int getRecordDeviceVolume(long nativeHandle);
    private native int getRecordingLevel(long nativeHandle);
    private native int getPlayoutLevel(long nativeHandle);


}

package com.welvavia.rtc.impl;

import video.pano.rtc.base.annotation.CalledByNative;
import video.pano.rtc.base.annotation.Keep;

//
//  The implementation of RtcEngineConfig data object.
//
public class RtcEngineConfigImpl
{
    /**
     * Echo cancellation modes as the native engine numbers them; RtcEngineImpl maps the public
     * Constants.AudioAecType onto these.
     */
    public enum RTCAudioAecType {
        /**
         * These values must match the native numbering, since only getValue crosses into native
         * code.
         */
        kAudioAecOff(0),
        kAudioAecDefault(1),
        kAudioAecSoftware(2);

        private final int value;

        RTCAudioAecType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Plain data holder filled on the Java side by RtcEngineImpl.initialize and read by native
     * code through the annotated getters.
     */
    public void setAppId(String appId) {
        mAppId = appId;
    }
    public void setServerURI(String serverURI) {
        mServerURI = serverURI;
    }
    public void setVideoHwAcceleration(int videoHwAcceleration) {
        mVideoHwAcceleration = videoHwAcceleration;
    }
    /**
     * Expects a native value such as RTCAudioAecType.getValue(), not the public enum.
     */
    public void setAudioAecType(int audioAecType) {
        mAudioAecType = audioAecType;
    }
    public void setAudioScenario(int audioScenario) {
        mAudioScenario = audioScenario;
    }

    /**
     * Native code calls these getters by name, so renaming one or changing its return type breaks
     * the native side.
     */
    @CalledByNative @Keep public String getAppId() {
        return mAppId;
    }
    @CalledByNative @Keep public String getServerURI() {
        return mServerURI;
    }
    @CalledByNative @Keep public int getVideoHwAcceleration() {
        return mVideoHwAcceleration;
    }
    @CalledByNative @Keep public int getAudioAecType() {
        return mAudioAecType;
    }
    @CalledByNative @Keep public int getAudioScenario() {
        return mAudioScenario;
    }

    /**
     * Defaults used when a setter is never called: empty app id and server, no hardware
     * acceleration, default echo cancellation, scenario 0.
     */
    private String mAppId = "";
    private String mServerURI = "";
    private int mVideoHwAcceleration = 0;
    /**
     * Stored as the int value because native code reads it through getAudioAecType as an int.
     */
    private int mAudioAecType = RTCAudioAecType.kAudioAecDefault.getValue();
    private int mAudioScenario = 0;
}

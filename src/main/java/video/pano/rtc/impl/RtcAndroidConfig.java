/*
 * Holds the Android-side engine settings as plain fields: Java code fills them through the
 * setters, and native code reads each one back through the getters marked @CalledByNative. Nothing
 * is checked or copied, so a getter returns exactly the value its setter was last given, null
 * included, or the field's default when no setter ran.
 */
package video.pano.rtc.impl;

import android.content.Context;

import video.pano.DefaultVideoDecoderFactory;
import video.pano.DefaultVideoEncoderFactory;
import video.pano.EglBase;
import video.pano.rtc.base.annotation.CalledByNative;

/**
 * Android-side settings handed to native code when the engine is created or reconfigured; native
 * code reads them through the getters.
 */
public class RtcAndroidConfig {
    /**
     * Kept exactly as passed to setContext; unlike GlobalRef.init, this class does not switch to
     * the application context.
     */
    private Context context;
    /**
     * The three int settings are codes read by native code; these are the values it sees when no
     * setter is called.
     */
    private int audioScenario = 0;
    private int audioAecType = 1;
    private int videoHwAcceleration = 0;
    private boolean enableH264HighProfile = false;
    /**
     * Starts as an empty string rather than null, so getUniqueID returns null only after
     * setUniqueID(null).
     */
    private String uniqueID = "";
    /**
     * Null until setEglSharedContext is called, as are both codec factories below until their
     * setters run.
     */
    private EglBase.Context eglSharedContext;
    private DefaultVideoEncoderFactory encoderFactory;
    private DefaultVideoDecoderFactory decoderFactory;

    @CalledByNative
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @CalledByNative
    public int getAudioScenario() {
        return audioScenario;
    }

    public void setAudioScenario(int audioScenario) {
        this.audioScenario = audioScenario;
    }

    @CalledByNative
    public int getAudioAecType() {
        return audioAecType;
    }

    public void setAudioAecType(int audioAecType) {
        this.audioAecType = audioAecType;
    }

    @CalledByNative
    public int getVideoHwAcceleration() {
        return videoHwAcceleration;
    }

    public void setVideoHwAcceleration(int videoHwAcceleration) {
        this.videoHwAcceleration = videoHwAcceleration;
    }

    public boolean isEnableH264HighProfile() {
        return enableH264HighProfile;
    }

    @CalledByNative
    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    @CalledByNative
    public EglBase.Context getEglSharedContext() {
        return eglSharedContext;
    }

    public void setEglSharedContext(EglBase.Context eglSharedContext) {
        this.eglSharedContext = eglSharedContext;
    }

    @CalledByNative
    public DefaultVideoEncoderFactory getEncoderFactory() {
        return encoderFactory;
    }

    public void setEncoderFactory(DefaultVideoEncoderFactory encoderFactory) {
        this.encoderFactory = encoderFactory;
    }

    @CalledByNative
    public DefaultVideoDecoderFactory getDecoderFactory() {
        return decoderFactory;
    }

    public void setDecoderFactory(DefaultVideoDecoderFactory decoderFactory) {
        this.decoderFactory = decoderFactory;
    }
}

package com.welvavia.rtc.api;

import android.content.Context;

/**
 * Settings for RtcEngine.create. The enum fields start with usable values because RtcEngineImpl
 * reads them without a null check and callers often set only appId, server, context and callback.
 */
public class RtcEngineConfig {
    public Context context;
    public String appId;
    public String server;
    public RtcEngineCallback callback;
    public Constants.AudioAecType audioAecType = Constants.AudioAecType.Default;
    /**
     * Zero keeps the default audio scenario.
     */
    public int audioScenario = 0;
    /**
     * When true it overrides videoHwAcceleration and turns on both hardware encoder and decoder.
     */
    public boolean videoCodecHwAcceleration = false;
    public boolean videoEnableTexture = false;
    /**
     * With None, the codecs use no hardware acceleration unless videoCodecHwAcceleration is true.
     */
    public Constants.VideoHwAccelerationType videoHwAcceleration = Constants.VideoHwAccelerationType.None;
}

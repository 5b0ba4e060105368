/*
 * Mutable holder of audio-mixing options that native code reads through the CalledByNative
 * getters. The setters store values as given, with no range checks. Defaults are publishing on at
 * volume 100, loopback on at volume 0, a cycle of 1, and the microphone not replaced.
 */
package com.welvavia.rtc.impl;

import video.pano.rtc.base.annotation.CalledByNative;
import video.pano.rtc.base.annotation.Keep;

/**
 * audio mixing config
 */

public class RtcAudioMixingConfigImpl {
    private boolean enablePublish = true;
    private int publishVolume = 100;
    private boolean enableLoopback = true;
    private int loopbackVolume = 0;
    private int cycle = 1;
    private boolean replaceMicrophone = false;

    @CalledByNative
    @Keep
    public int getCycle() {
        return cycle;
    }

    @CalledByNative
    @Keep
    public boolean getEnableLoopback() {
        return enableLoopback;
    }

    @CalledByNative
    @Keep
    public boolean getEnablePublish() {
        return enablePublish;
    }

    @CalledByNative
    @Keep
    public int getLoopbackVolume() {
        return loopbackVolume;
    }

    @CalledByNative
    @Keep
    public int getPublishVolume() {
        return publishVolume;
    }

    @CalledByNative
    @Keep
    public boolean getReplaceMicrophone() {
        return replaceMicrophone;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public void setEnableLoopback(boolean enable) {
        enableLoopback = enable;
    }

    public void setEnablePublish(boolean enable) {
        enablePublish = enable;
    }

    public void setLoopbackVolume(int volume) {
        loopbackVolume = volume;
    }

    public void setPublishVolume(int volume) {
        publishVolume = volume;
    }

    public void setReplaceMicrophone(boolean replace) {
        replaceMicrophone = replace;
    }
}

package com.welvavia.rtc.api;

public class RtcAudioMixingConfig {
    public boolean enablePublish = true; //enable audio mixing publish
    public int publishVolume = 100; //audio mixing publish volume
    public boolean enableLoopback = true; //enable audio mixing loopback
    public int loopbackVolume = 100; //audio mixing loopback volume
    /**
     * Number of times the file plays.
     */
    public int cycle = 1; //cycle mode
    public boolean replaceMicrophone = false; //to replace microphone input with mixing audio or not
};

package com.welvavia.rtc.api;

/**
 * Settings passed with an RtcVideoTextureFilter; the defaults are used when none is given.
 */
public class RtcVideoTextureFilterConfig {
}

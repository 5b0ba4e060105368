package com.welvavia.rtc.api;

/**
 * Screen share configuration class
 */
public class RtcScreenConfig {
    /** VideoProfileType defines all supported video resolution /
     * frame-rate / bitrate information
     */
    public Constants.VideoProfileType profileType;

    /** Max frame rate of the transmitted screen, default is 5 */
    public int fps;

    /**
     * Defaults are HD1080P at 5 fps, a low frame rate suited to mostly static screen content.
     * Callers that need smoother motion must raise fps themselves.
     */
    public RtcScreenConfig() {
        // Default resolution profile for screen sharing when the caller does not set one.
        profileType = Constants.VideoProfileType.HD1080P;
        // Matches the default of 5 documented on the fps field; keep the two in step if either
        // changes.
        fps = 5;
    }
}

package com.welvavia.rtc.api;

/**
 * Options for RtcEngine.joinChannel.
 */
public class RtcChannelConfig {
    /**
     * Display name in the channel; a name containing '/' or '\' is rejected by joinChannel.
     */
    public String userName;
    public boolean mode_1v1 = false;
    public int serviceFlags = 0;
    /**
     * Audio from every user is subscribed unless this is set false.
     */
    public boolean subscribeAudioAll = true;
    /**
     * -1 means the user joins without an attendee id.
     */
    public int attendeeId = -1;
}

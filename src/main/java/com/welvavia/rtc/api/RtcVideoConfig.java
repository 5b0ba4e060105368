package com.welvavia.rtc.api;

/**
 * Options for RtcEngine.startVideo(boolean, RtcVideoConfig).
 */
public class RtcVideoConfig {
    /**
     * A non-null default, so a new config always carries a profile.
     */
    public Constants.VideoProfileType profileType = Constants.VideoProfileType.Standard;
    /**
     * Mirrors the captured frames before they are sent, not only on the local preview.
     */
    public boolean sourceMirror = false;
}

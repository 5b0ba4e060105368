package com.welvavia.rtc.api.model;

/**
 * Audio level information
 */
public class RtcAudioLevel {
    /**
     * Level entry for one user, with that user's active flag.
     */
    public long userId = 0;
    public int level = 0;       /**> audio level */
    public boolean active = false;
}

package com.welvavia.rtc.api;

/**
 * Description of a whiteboard document, returned by RtcWhiteboard.getFileInfo.
 */
public class WBDocInfo {
    public String fileId;
    public String name;
    public String docId;
    /**
     * Held as a long, matching the long user ids used by the engine callbacks.
     */
    public long creator;
    public int type;
}

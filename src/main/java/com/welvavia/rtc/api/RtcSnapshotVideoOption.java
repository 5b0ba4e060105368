package com.welvavia.rtc.api;

/**
 * Options for a video snapshot written to a file.
 */
public class RtcSnapshotVideoOption {
    /**
     * JPEG unless set; the file path is passed to snapshotVideo separately.
     */
    public Constants.ImageFileFormat format = Constants.ImageFileFormat.JPEG;
    public boolean mirror = false;
}

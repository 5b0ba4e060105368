package com.welvavia.rtc.api;

/**
 * Options for converting an uploaded file into a whiteboard document.
 */
public class WBDocConvertConfig {
    /**
     * Pages are converted to JPG images unless another type is set here.
     */
    public Constants.WBDocConvertType type = Constants.WBDocConvertType.JPG;
    public boolean needThumb = false;
    public int lifeType = 0;
    public String meta;
}

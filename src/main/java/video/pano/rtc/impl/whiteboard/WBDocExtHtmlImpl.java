package video.pano.rtc.impl.whiteboard;

import video.pano.rtc.base.annotation.Keep;

/**
 * The WBDocExtHtml fields in the form native code reads.
 */
@Keep
public class WBDocExtHtmlImpl {
    public String name;
    public String url;
    public String[] thumbUrls;
}

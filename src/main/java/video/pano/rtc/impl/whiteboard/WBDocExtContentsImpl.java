/*
 * Holds extra document data, name, page count and size, as public fields, with getters only for
 * the three ints. Defaults are one page and a 0 by 0 size.
 */
package video.pano.rtc.impl.whiteboard;

import video.pano.rtc.base.annotation.CalledByNative;
import video.pano.rtc.base.annotation.Keep;

public class WBDocExtContentsImpl {

    public String name;
    public int totalPages;
    public int width;
    public int height;

    public WBDocExtContentsImpl() {
        name = "";
        totalPages = 1;
        width = 0;
        height = 0;
    }

    @CalledByNative
    @Keep
    public int getHeight() {
        return height;
    }

    @CalledByNative
    @Keep
    public int getTotalPages() {
        return totalPages;
    }

    @CalledByNative
    @Keep
    public int getWidth() {
        return width;
    }
}

/*
 * Carries conversion settings that Java code fills through the setters and that native code reads
 * through the getters marked CalledByNative. The constructor sets type 1, no thumbnails, lifeType
 * -1 and an empty meta, so a reader gets a non-null meta unless setMeta stores null.
 */
package video.pano.rtc.impl.whiteboard;

import video.pano.rtc.base.annotation.CalledByNative;
import video.pano.rtc.base.annotation.Keep;

public class WBDocConvertConfigImpl {
    private int type;
    private boolean needThumb;
    private int lifeType;
    private String meta;

    public WBDocConvertConfigImpl() {
        type = 1;
        needThumb = false;
        lifeType = -1;
        meta = "";
    }

    @CalledByNative
    @Keep
    public int getLifeType() {
        return lifeType;
    }

    @CalledByNative
    @Keep
    public String getMeta() {
        return meta;
    }

    @CalledByNative
    @Keep
    public boolean getNeedThumb() {
        return needThumb;
    }

    @CalledByNative
    @Keep
    public int getType() {
        return type;
    }

    public void setLifeType(int lifeType) {
        this.lifeType = lifeType;
    }

    /**
     * Stores the argument as given, null included.
     */
    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setNeedThumb(boolean needThumb) {
        this.needThumb = needThumb;
    }

    public void setType(int type) {
        this.type = type;
    }
}

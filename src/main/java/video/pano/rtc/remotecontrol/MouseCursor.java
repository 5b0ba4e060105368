package video.pano.rtc.remotecontrol;

import video.pano.rtc.base.annotation.CalledByNative;

/**
 * The remote side's mouse cursor: its type, hotspot and, for a custom cursor, the icon pixels.
 */
public class MouseCursor {

    /**
     * RGBA pixels of a cursor icon. targetScale is the size wanted on screen and sizeScale the
     * scale the pixels were made at.
     */
    public static class IconData {
        public int width;
        public int height;
        /**
         * RGBA is 4 bytes a pixel, so a 32x32 icon is 4096 bytes.
         */
        public byte[] data;
        public float targetScale = 1.0f;
        public float sizeScale = 1.0f;
    }

    public int type;
    /**
     * The hotspot is the point inside the icon that marks the pointer's position.
     */
    public int hotspotx;
    public int hotspoty;
    private IconData iconData;

    /**
     * Native code constructs this, so the parameter list must stay as it is.
     */
    @CalledByNative
    public MouseCursor(int type, int hotspotx, int hotspoty, IconData iconData) {
        this.type = type;
        this.hotspotx = hotspotx;
        this.hotspoty = hotspoty;
        this.iconData = iconData;
    }

    public IconData getIconData() {
        return iconData;
    }
}

package video.pano.rtc.impl.screen;

/**
 * Told whether the user allowed screen capture in the MediaProjection prompt.
 */
public interface ScreenPermissionCallback {
    /**
     * False when the user declines the prompt.
     */
    void onScreenPermissionRequest(boolean granted);
}

package sdk.support.callbacks.gesture;

import video.pano.rtc.impl.GestureHandler;

/**
 * Default bodies for GestureHandler.Callback, for implementors that react to only some gestures;
 * every method ignores its arguments.
 */
public final class GestureCallbackDefaults {

    private GestureCallbackDefaults() {
    }

    /**
     * Each body is empty, like the Callback defaults; the callback and coordinates are ignored.
     */
    public static void onBegin(GestureHandler.Callback callback, float x, float y) {}

    public static void onCancel(GestureHandler.Callback callback) {}

    public static void onClicked(GestureHandler.Callback callback, float x, float y) {}

    /**
     * Takes the same six floats as the Callback methods, in the same order.
     */
    public static void onDrag(GestureHandler.Callback callback, float x, float y, float dx,
            float dy, float totalX, float totalY) {}

    public static void onEnd(GestureHandler.Callback callback, float x, float y) {}

    public static void onRightClicked(GestureHandler.Callback callback, float x, float y) {}

    public static void onScroll(GestureHandler.Callback callback, float x, float y, float dx,
            float dy, float totalX, float totalY) {}
}

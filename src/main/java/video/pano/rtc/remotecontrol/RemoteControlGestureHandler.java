package video.pano.rtc.remotecontrol;

import android.content.Context;

import video.pano.rtc.impl.GestureHandler;

/**
 * The gesture handler of a remote-controlled screen view; the gestures become mouse events on the
 * remote side.
 */
public class RemoteControlGestureHandler extends GestureHandler {

    /**
     * Same events as GestureHandler.Callback.
     */
    public interface Callback extends GestureHandler.Callback {
    }

    /**
     * Takes the narrower Callback type. All behaviour comes from GestureHandler.
     */
    public RemoteControlGestureHandler(Context context, Callback callback) {
        super(context, callback);
    }
}

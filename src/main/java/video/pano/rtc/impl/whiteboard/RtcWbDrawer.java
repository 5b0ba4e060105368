package video.pano.rtc.impl.whiteboard;

import android.content.Context;

import com.welvavia.rtc.api.RtcWbView;

import video.pano.rtc.impl.GestureHandler;

/**
 * Handles drawing touches on one whiteboard's view. Several whiteboards share one native handle,
 * so each gesture is bracketed by onActionBegin and onActionEnd, letting the owner switch the
 * native side to its board for the length of the gesture.
 */
public class RtcWbDrawer {

    /**
     * Told around each drawing gesture and when the gesture handler is installed or removed.
     */
    public interface Callback {
        void onActionBegin();

        void onActionEnd();

        void onGestureHandlerAdd(GestureHandler gestureHandler);

        void onGestureHandlerRemove();
    }

    private final long mNativeHandle;
    private final String mWhiteboardId;
    private final Callback mCallback;
    private GestureHandler mGestureHandler;

    public RtcWbDrawer(long nativeHandle, String whiteboardId, Callback callback) {
        mNativeHandle = nativeHandle;
        mWhiteboardId = whiteboardId;
        mCallback = callback;
    }

    public void start(Context context, RtcWbView view) {
        // Already started: returning here stops a second handler from being handed to the owner.
        if (mGestureHandler != null) {
            return;
        }
        mGestureHandler = new GestureHandler(context, new DrawGestureCallback());
        mCallback.onGestureHandlerAdd(mGestureHandler);
    }

    public void stop() {
        if (mGestureHandler == null) {
            return;
        }
        // Cleared before the owner is told, so a start() made from inside the callback builds a
        // fresh handler.
        mGestureHandler = null;
        mCallback.onGestureHandlerRemove();
    }

    private class DrawGestureCallback implements GestureHandler.Callback {

        @Override
        public void onBegin(float x, float y) {
            mCallback.onActionBegin();
        }

        @Override
        public void onEnd(float x, float y) {
            mCallback.onActionEnd();
        }

        /**
         * A cancelled gesture also ends the action, so the owner's onActionBegin is closed on both
         * exit paths.
         */
        @Override
        public void onCancel() {
            mCallback.onActionEnd();
        }
    }
}

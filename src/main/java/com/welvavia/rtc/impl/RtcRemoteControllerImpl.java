/*
 * Drives remote control of another user's screen: native upcalls report requests, responses,
 * cancellations and cursor shapes, and touch gestures on the RtcView become mouse events sent
 * through native code. requestControl records the target user, an OK response for that user
 * attaches the gesture listener, and cancelControl or a matching cancellation detaches it and
 * clears the cached cursors. The cursor is kept as fractions of the view port, moved by gesture
 * deltas, drawn on the RemoteControlView and sent with each mouse event. setRemoteScreenView has
 * to supply the views before gestures or cursor updates arrive, because those paths dereference
 * them without a null check.
 */
package com.welvavia.rtc.impl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RemoteControlView;
import com.welvavia.rtc.api.RtcRemoteController;
import com.welvavia.rtc.api.RtcView;

import java.nio.ByteBuffer;

import video.pano.rtc.base.annotation.CalledByNative;
import video.pano.rtc.impl.GlobalRef;
import video.pano.rtc.impl.PLogger;
import video.pano.rtc.remotecontrol.MouseCursor;
import video.pano.rtc.remotecontrol.RemoteControlGestureHandler;

public class RtcRemoteControllerImpl implements RtcRemoteController, RemoteControlGestureHandler.Callback {
    private static final String TAG = "[pano]";

    private final long mNativeHandle;
    private final RemoteControlGestureHandler mGestureHandler;
    /**
     * Display density, combined with each icon's scales to size cursor bitmaps and hotspots.
     */
    private final float mDensity;
    private RtcRemoteController.Callback mCallback;
    /**
     * -1 marks no target; requestControl sets it and cancelControl restores it.
     */
    private long mRemoteUserId = -1;
    private RtcView mRtcView;
    /**
     * Set when control is granted; lets setRemoteScreenView attach the gesture listener if the
     * view arrives after the grant.
     */
    private boolean mControlling = false;

    private int mRemoteScreenWidth;
    private int mRemoteScreenHeight;
    /**
     * Cursor position as fractions of the view port width and height, kept between 0 and 1 by
     * calculateCoordinate.
     */
    private float mCursorX, mCursorY;

    private RemoteControlView mRemoteControlView;

    /**
     * Per cursor-type cache of built bitmaps and their hotspots, filled by
     * onRemoteControlMouseCursor and cleared by cancelControl so a new session rebuilds them.
     */
    private final SparseArray<Bitmap> mCursorBitmapArray = new SparseArray<>();
    private final SparseIntArray mCursorHotspotXArray = new SparseIntArray();
    private final SparseIntArray mCursorHotspotYArray = new SparseIntArray();

    /**
     * Last cursor type reported, which setRemoteScreenView reapplies.
     */
    private int mCurrentCursorType;

    public RtcRemoteControllerImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mGestureHandler = new RemoteControlGestureHandler(GlobalRef.applicationContext, this);
        mDensity = GlobalRef.applicationContext.getResources().getDisplayMetrics().density;
    }

    // Moves the normalized cursor by the given view delta, clamped to the view port.
    private boolean calculateCoordinate(float dx, float dy) {
        int viewPortWidth = mRtcView.getViewPortWidth();
        int viewPortHeight = mRtcView.getViewPortHeight();
        // A zero-sized view port would divide by zero below, so the cursor is left unchanged and
        // callers skip sending.
        if (viewPortWidth == 0 || viewPortHeight == 0) {
            return false;
        }

        // Example: with a 1000x500 view port, the cursor at 0.5, 0.5 and a delta of 600, -50, the
        // result is 1100, 200; X is clamped to 1000, so the cursor becomes 1.0, 0.4.
        float cursorScreenX = mCursorX * viewPortWidth + dx;
        float cursorScreenY = mCursorY * viewPortHeight + dy;

        if (cursorScreenX < 0) {
            cursorScreenX = 0;
        } else if (cursorScreenX > viewPortWidth) {
            cursorScreenX = viewPortWidth;
        }

        if (cursorScreenY < 0) {
            cursorScreenY = 0;
        } else if (cursorScreenY > viewPortHeight) {
            cursorScreenY = viewPortHeight;
        }

        mCursorX = cursorScreenX / viewPortWidth;
        mCursorY = cursorScreenY / viewPortHeight;
        return true;
    }

    private void sendMouseEvent(int eventType, int button) {
        // Every button event carries the tracked cursor fraction, not the gesture's touch point,
        // which is why the gesture methods ignore x and y.
        sendMouseEvent(mNativeHandle, mRemoteUserId, eventType, button, mCursorX, mCursorY);
    }

    @Override
    public void onBegin(float x, float y) {

    }

    @Override
    public void onEnd(float x, float y) {
        sendMouseEvent(15, 0);
    }

    @Override
    public void onClicked(float x, float y) {
        sendMouseEvent(1, 1);
    }

    @Override
    public void onRightClicked(float x, float y) {
        sendMouseEvent(1, 2);
    }

    @Override
    public void onDoubleClicked(float x, float y) {
        sendMouseEvent(2, 1);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDrag(float x, float y, float deltaX, float deltaY, float velocityX, float velocityY) {
        // A drag moves the cursor by the finger delta, updates the local overlay and then sends; a
        // failed coordinate update sends nothing.
        if (!calculateCoordinate(deltaX, deltaY)) {
            return;
        }
        mRemoteControlView.onMouseMove(mCursorX, mCursorY);
        sendMouseEvent(7, 1);
    }

    @Override
    public void onMove(float x, float y, float deltaX, float deltaY, float velocityX, float velocityY) {
        // A zero delta leaves the cursor unchanged, so no move event is sent.
        if (deltaX == 0 && deltaY == 0) {
            return;
        }
        if (!calculateCoordinate(deltaX, deltaY)) {
            return;
        }
        mRemoteControlView.onMouseMove(mCursorX, mCursorY);
        sendMouseEvent(4, 0);
    }

    @Override
    public void onScroll(float x, float y, float deltaX, float deltaY, float velocityX, float velocityY) {
        // Scroll sends the raw deltas through the delta variant; the tracked cursor does not move.
        sendDeltaMouseEvent(mNativeHandle, mRemoteUserId, 5, 4, deltaX, deltaY);
    }

    @Override
    public void onScale(float scale, float focusX, float focusY, float spanX, float spanY) {
        // The focus point is cast to int pixels; the scale keeps its fraction.
        mRtcView.setScalingRatioWithFocus(scale, (int) focusX, (int) focusY);
        mRtcView.redrawFrame();
        // With a zero delta this only re-clamps the cursor fractions against the view port after
        // the zoom, so the overlay is redrawn at the same relative spot.
        calculateCoordinate(0, 0);
        mRemoteControlView.onMouseMove(mCursorX, mCursorY);
    }

    private void cancelControl() {
        // Resets session state: the caches are cleared so the next session rebuilds its cursors,
        // and the touch listener is removed so gestures stop reaching the handler.
        mControlling = false;

        mCursorBitmapArray.clear();
        mCursorHotspotXArray.clear();
        mCursorHotspotYArray.clear();

        if (mRtcView != null) {
            mRtcView.setRtcTouchListener(null);
            mRtcView = null;
        }

        mRemoteUserId = -1;
    }

    @CalledByNative
    public void onRemoteControlCancelled(long user, int reason) {
        PLogger.i(TAG, "onRemoteControlCancelled, userId : " + user + " reason : " + reason);
        // Local state is reset only when the cancellation concerns the current target, but the
        // client callback hears about every user.
        if (user == mRemoteUserId) {
            cancelControl();
        }
        if (mCallback != null) {
            mCallback.onRemoteControlCancelled(user, Constants.QResult.valueOf(reason));
        }
    }

    @CalledByNative
    public void onRemoteControlMouseCursor(long user, MouseCursor cursor) {
        // Recorded even when no bitmap can be built, so setRemoteScreenView later looks up this
        // type.
        mCurrentCursorType = cursor.type;
        // A cached bitmap for this type is reused with its stored hotspot instead of being
        // rebuilt.
        Bitmap bitmap = mCursorBitmapArray.get(cursor.type);
        if (bitmap != null) {
            int hotspotx = mCursorHotspotXArray.get(cursor.type);
            int hotspoty = mCursorHotspotYArray.get(cursor.type);
            mRemoteControlView.onCursorChanged(bitmap, hotspotx, hotspoty);
        } else {
            MouseCursor.IconData iconData = cursor.getIconData();
            // Missing or empty icon data leaves the overlay cursor unchanged.
            if (iconData != null && iconData.data != null && iconData.data.length != 0) {
                try {
                    bitmap = Bitmap.createBitmap(iconData.width, iconData.height, Bitmap.Config.ARGB_8888);
                    // The pixel bytes are copied as ARGB_8888; a buffer shorter than width times
                    // height times four makes this throw. The catch logs the error without caching
                    // anything, so a later report for the same type tries again.
                    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(iconData.data));
                    // Example: density 2, targetScale 1 and sizeScale 2 give a scale of 1, so no
                    // resampled copy is made; density 3 with the same scales gives 1.5.
                    float scale = mDensity * iconData.targetScale / iconData.sizeScale;
                    if (scale != 1) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    mCursorBitmapArray.put(cursor.type, bitmap);
                    // The hotspot is scaled by density and targetScale but not divided by
                    // sizeScale; a hotspot of 5 at density 2 and targetScale 1.5 becomes 15.
                    int hotspotx = Math.round(cursor.hotspotx * mDensity * iconData.targetScale);
                    int hotspoty = Math.round(cursor.hotspoty * mDensity * iconData.targetScale);
                    mCursorHotspotXArray.put(cursor.type, hotspotx);
                    mCursorHotspotYArray.put(cursor.type, hotspoty);
                    mRemoteControlView.onCursorChanged(bitmap, hotspotx, hotspoty);
                } catch (Exception e) {
                    PLogger.e(TAG, "Create cursor bitmap error : " + e.getMessage());
                }
            }
        }
    }

    @CalledByNative
    public void onRemoteControlRequest(long user, boolean authorized) {
        if (mCallback != null) {
            mCallback.onRemoteControlRequest(user, authorized);
        }
    }

    @CalledByNative
    public void onRemoteControlResponse(long user, int result) {
        PLogger.i(TAG, "onRemoteControlResponse, userId : " + user + " result : " + result);
        // The gesture listener is attached only for an OK response from the user passed to
        // requestControl; if the view is not set yet, mControlling lets setRemoteScreenView attach
        // it later.
        if (mRemoteUserId == user && result == Constants.QResult.OK.getValue()) {
            if (mRtcView != null) {
                mRtcView.setRtcTouchListener((v, event) -> mGestureHandler.handleEvent(event));
            }
            mControlling = true;
        }
        if (mCallback != null) {
            mCallback.onRemoteControlResponse(user, Constants.QResult.valueOf(result));
        }
    }

    @Override
    public Constants.QResult setCallback(RtcRemoteController.Callback callback) {
        mCallback = callback;
        // This object is registered natively even when callback is null; upcalls then update local
        // state and skip the client.
        return Constants.QResult.valueOf(setCallback(mNativeHandle, this));
    }

    @Override
    public Constants.QResult setModifierFlags(long userId, int flags) {
        return Constants.QResult.valueOf(setModifierFlags(mNativeHandle, userId, flags));
    }

    public void onUserScreenResolutionChanged(long user, int width, int height) {
        if (mRemoteUserId == 0 || mRemoteUserId == user) {
            mRemoteScreenWidth = width;
            mRemoteScreenHeight = height;
        }
    }

    @Override
    public Constants.QResult requestControl(long userId, boolean elevate) {
        PLogger.i(TAG, "requestControl, userId : " + userId + ", elevate="+ elevate);
        // Recorded before the native call so the response and cancel upcalls can match against it.
        mRemoteUserId = userId;
        return Constants.QResult.valueOf(requestControl(mNativeHandle, userId, elevate));
    }

    @Override
    public Constants.QResult cancelControl(long userId) {
        // Local state is reset before the native cancel, whatever userId is given.
        cancelControl();
        return Constants.QResult.valueOf(cancelControl(mNativeHandle, userId));
    }

    @Override
    public Constants.QResult acceptControl(long userId) {
        return Constants.QResult.valueOf(acceptControl(mNativeHandle, userId));
    }

    @Override
    public Constants.QResult rejectControl(long userId) {
        return Constants.QResult.valueOf(rejectControl(mNativeHandle, userId));
    }

    @Override
    public Constants.QResult sendKeyboardEvent(long userId, int keyCode, int inputType) {
        return Constants.QResult.valueOf(sendKeyboardEvent(mNativeHandle, userId, keyCode, inputType));
    }

    public void setRemoteScreenView(RemoteControlView remoteScreenView) {
        mRemoteControlView = remoteScreenView;
        mRtcView = remoteScreenView.getRtcView();
        // When control was already granted, the listener is attached to the new view and the
        // cached cursor for the current type is reapplied through post, which runs it on the
        // view's UI thread.
        if (mControlling) {
            mRtcView.setRtcTouchListener((v, event) -> mGestureHandler.handleEvent(event));
            mRemoteControlView.post(() -> {
                Bitmap bitmap = mCursorBitmapArray.get(mCurrentCursorType);
                int hotspotx = mCursorHotspotXArray.get(mCurrentCursorType);
                int hotspoty = mCursorHotspotYArray.get(mCurrentCursorType);
                mRemoteControlView.onCursorChanged(bitmap, hotspotx, hotspoty);
            });
        }
    }

    private native int sendMouseEvent(long nativeHandle, long userId, int eventType, int button, float x, float y);
    /**
     * Unlike sendMouseEvent, x and y here carry the gesture deltas, not cursor fractions.
     */
    private native int sendDeltaMouseEvent(long nativeHandle, long userId, int eventType, int button, float x, float y);

    private native int sendKeyboardEvent(long nativeHandle, long userId, int keyCode, int action);

    private native int setCallback(long nativeHandle, Object callback);

    private native int setModifierFlags(long nativeHandle, long userId, int flags);

    private native int requestControl(long nativeHandle, long userId, boolean elevate);

    private native int cancelControl(long nativeHandle, long userId);

    private native int acceptControl(long nativeHandle, long userId);

    private native int rejectControl(long nativeHandle, long userId);
}

package video.pano.rtc.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

/**
 * Turns the touch events of a video or whiteboard view into the gestures the SDK acts on: taps,
 * double taps, a long press (right click), one-finger moves, a long press followed by a move
 * (drag), two-finger scrolls and pinches. Coordinates are in view pixels.
 */
public class GestureHandler {

    /**
     * Gesture events. Every method has an empty default so a listener overrides only what it
     * needs. Move, drag and scroll pass (x, y, deltaX, deltaY, velocityX, velocityY), where the
     * delta is the finger's movement since the last event; scale passes (scale, focusX, focusY,
     * spanX, spanY), where scale is the total zoom of all pinches so far, as the view's zoom is
     * set whole.
     */
    public interface Callback {
        default void onBegin(float x, float y) {}

        default void onEnd(float x, float y) {}

        default void onClicked(float x, float y) {}

        default void onRightClicked(float x, float y) {}

        default void onDoubleClicked(float x, float y) {}

        default void onCancel() {}

        default void onDrag(float x, float y, float deltaX, float deltaY, float velocityX, float velocityY) {}

        default void onMove(float x, float y, float deltaX, float deltaY, float velocityX, float velocityY) {}

        default void onScroll(float x, float y, float deltaX, float deltaY, float velocityX, float velocityY) {}

        default void onScale(float scale, float focusX, float focusY, float spanX, float spanY) {}
    }

    private final Callback mCallback;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private VelocityTracker mVelocityTracker;
    /**
     * Set by a long press, so the moves that follow are reported as a drag until the finger lifts.
     */
    private boolean mDragging = false;
    /**
     * Never reset, so pinches compound: 2.0 and then 0.5 give 1.0.
     */
    private float mScale = 1.0f;
    private float mLastX;
    private float mLastY;

    /**
     * The detectors run on the main looper, since touch events arrive there and the engine may be
     * built on a thread without a looper.
     */
    public GestureHandler(Context context, Callback callback) {
        mCallback = callback;
        Handler handler = new Handler(Looper.getMainLooper());
        mGestureDetector = new GestureDetector(context, new GestureListener(), handler);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener(), handler);
    }

    /**
     * Feeds one touch event to the detectors; returns true so the view keeps getting the rest of
     * the gesture.
     */
    public boolean handleEvent(MotionEvent event) {
        // Obtained again on the first event after each up or cancel, which recycle it.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        // The scale detector is fed first so isInProgress is already current when onScroll checks
        // it.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch clears the drag, so a long press affects only its own gesture.
                mDragging = false;
                mLastX = event.getX();
                mLastY = event.getY();
                mCallback.onBegin(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // 1000 gives velocities in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    mCallback.onDrag(event.getX(), event.getY(), event.getX() - mLastX,
                            event.getY() - mLastY, mVelocityTracker.getXVelocity(),
                            mVelocityTracker.getYVelocity());
                }
                // Updated on every move, dragging or not, so the first drag delta counts from the
                // last move, not from the down point.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                mCallback.onEnd(event.getX(), event.getY());
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mCallback.onCancel();
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mCallback.onClicked(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mCallback.onDoubleClicked(e.getX(), e.getY());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Set before onRightClicked, so the right click always comes before the drag moves.
            mDragging = true;
            mCallback.onRightClicked(e.getX(), e.getY());
        }

        /**
         * distanceX/Y are last position minus current, so they are negated to give the finger's
         * movement.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While a pinch is in progress, scrolls are dropped so two fingers are not reported as
            // both scale and scroll.
            if (mScaleDetector.isInProgress()) {
                return false;
            }
            float velocityX = 0;
            float velocityY = 0;
            if (mVelocityTracker != null) {
                mVelocityTracker.computeCurrentVelocity(1000);
                velocityX = mVelocityTracker.getXVelocity();
                velocityY = mVelocityTracker.getYVelocity();
            }
            // Two or more fingers scroll; one finger drags after a long press and moves otherwise.
            if (e2.getPointerCount() > 1) {
                mCallback.onScroll(e2.getX(), e2.getY(), -distanceX, -distanceY, velocityX, velocityY);
            } else if (mDragging) {
                mCallback.onDrag(e2.getX(), e2.getY(), -distanceX, -distanceY, velocityX, velocityY);
            } else {
                mCallback.onMove(e2.getX(), e2.getY(), -distanceX, -distanceY, velocityX, velocityY);
            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScale *= detector.getScaleFactor();
            mCallback.onScale(mScale, detector.getFocusX(), detector.getFocusY(),
                    detector.getCurrentSpanX(), detector.getCurrentSpanY());
            return true;
        }
    }
}

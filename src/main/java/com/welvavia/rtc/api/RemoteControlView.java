package com.welvavia.rtc.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * the rtc view with remote control
 */
public class RemoteControlView extends FrameLayout {
    /**
     * Cursor bitmap overlay, stacked above the video view and hidden until the first frame with a
     * known view port arrives.
     */
    private final MouseView mMouseView;
    private final RtcView mRtcView;
    /**
     * The hotspot is subtracted from every position so the cursor image's tip, not its corner,
     * lands on the pointer location.
     */
    private int mHotspotX;
    private int mHotspotY;

    public RemoteControlView(Context context) {
        this(context, null);
    }

    public RemoteControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRtcView = new RtcView(context);
        mMouseView = new MouseView(context);
        addView(mRtcView);
        addView(mMouseView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mMouseView.setVisibility(View.GONE);
    }

    /**
     * get RTC rendering view
     *
     * @return RTC rendering view
     */
    public RtcView getRtcView() {
        return mRtcView;
    }

    /**
     * callback when cursor change
     *
     * @param bitmap cursor bitmap
     * @param x x coordinate of the mouse cursor hotspot.
     * @param y y coordinate of the mouse cursor hotspot.
     */
    public void onCursorChanged(Bitmap bitmap, int x, int y) {
        mHotspotX = x;
        mHotspotY = y;
        mMouseView.onCursorChanged(bitmap);
    }

    /**
     * callback when a frame arrives; shows the hidden mouse cursor once the view port is known
     */
    public void onFrame() {
        // Only the first frame with a non-empty view port reveals the cursor; later frames skip
        // this block once it is visible.
        if (mRtcView.getViewPortWidth() != 0 && mRtcView.getViewPortHeight() != 0 &&
                mMouseView.getVisibility() == View.GONE) {
            float x = mRtcView.getViewPortX() + mRtcView.getOffsetX() - mHotspotX;
            float y = mRtcView.getViewPortY() + mRtcView.getOffsetY()  - mHotspotY;
            post(() -> {
                mMouseView.setVisibility(View.VISIBLE);
                mMouseView.onMove(x, y);
            });
        }
    }

    /**
     * callback when mouse move
     *
     * @param x mouse x coordinate as a ratio of the view port width
     * @param y mouse y coordinate as a ratio of the view port height
     */
    public void onMouseMove(float x, float y) {
        int viewPortX = mRtcView.getViewPortX();
        int viewPortY = mRtcView.getViewPortY();
        // Converts a 0..1 ratio into view pixels. Example: view port at x 100, width 800, ratio
        // 0.5, offset 0 and hotspot 4 gives 100 + 400 - 4 = 496.
        float xx = viewPortX + x * mRtcView.getViewPortWidth() + mRtcView.getOffsetX() - mHotspotX;
        float yy = viewPortY + y * mRtcView.getViewPortHeight() + mRtcView.getOffsetY() - mHotspotY;
        float movingX = 0;
        float movingY = 0;
        // Clamping keeps the cursor inside the RtcView bounds. The overshoot is passed to
        // setMovingDistance so the video shifts instead; the sign is positive past left or top and
        // negative past right or bottom.
        if (xx < mRtcView.getLeft() - mHotspotX) {
            movingX = (mRtcView.getLeft() - mHotspotX) - xx;
            xx = mRtcView.getLeft() - mHotspotX;
        } else if (xx > mRtcView.getRight()) {
            movingX = mRtcView.getRight() - xx;
            xx = mRtcView.getRight();
        }
        if (yy < mRtcView.getTop() - mHotspotY) {
            movingY = (mRtcView.getTop() - mHotspotY) - yy;
            yy = mRtcView.getTop() - mHotspotY;
        } else if (yy > mRtcView.getBottom()) {
            movingY = mRtcView.getBottom() - yy;
            yy = mRtcView.getBottom();
        }
        if (movingX != 0 || movingY != 0) {
            mRtcView.setMovingDistance((int) movingX, (int) movingY);
            mRtcView.redrawFrame();
        }
        mMouseView.onMove(xx, yy);
    }
}

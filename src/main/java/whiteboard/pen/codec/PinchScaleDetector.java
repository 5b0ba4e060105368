/*
 * Measures the distance between the first two touch pointers. Once it reaches the 50dp threshold,
 * it reports a begin event and then zoom ratios against the first distance recorded while scaling.
 */
package whiteboard.pen.codec;

import android.view.MotionEvent;

import app.util.CommonUtils;

import java.util.Locale;

public class PinchScaleDetector {

    public interface OnScaleListener {
        void onScaleBegin();        // 缩放开始
        void onScale(float ratio);// 缩放
    }

    public final int ScaleMinSpan = CommonUtils.dpToPixelsSystem(50);// 双指间开始缩放的最小距离

    public float originSpace; //缩放原距离
    public boolean isScaling;

    public OnScaleListener onScaleListener;

    public PinchScaleDetector(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    public void handleMotionEvent(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must carry at least two pointers.
        float space = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1))
                + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));    // 两个手指的距离
        // isScaling and originSpace stay set across calls, so every later ratio is measured
        // against that first recorded distance.
        if (!isScaling && space >= ScaleMinSpan) {
            isScaling = true;
        }

        if (!isScaling) {
            return;
        }

        if (originSpace == 0) {// 重新赋值缩放原距离
            originSpace = space;

            if (null != onScaleListener)
                onScaleListener.onScaleBegin();
        } else if (originSpace != space) {
            // Rounds to two decimals through a US-locale string so the decimal point parses; e.g.
            // 300 over an origin of 200 gives 1.50.
            float ratio = Float.parseFloat(String.format(Locale.US, "%.2f", space / originSpace));// 保留2位小数
            if (null != onScaleListener)
                onScaleListener.onScale(ratio);
        }
    }
}

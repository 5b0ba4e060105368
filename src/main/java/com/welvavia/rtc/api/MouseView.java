/*
 * Draws one cursor bitmap at a movable point inside an Android view. The constructor renders the
 * cursor drawable into an ARGB_8888 bitmap at the drawable's intrinsic size. onCursorChanged swaps
 * that bitmap and onMove stores a new point, and both call invalidate so that onDraw repaints
 * using the current bitmap and position.
 */
package com.welvavia.rtc.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.welvavia.rtc.R;

public class MouseView extends View {
    private final Paint mPaint = new Paint();
    private Bitmap mCursorIcon;
    private float mCursorLeft;
    private float mCursorTop;

    public MouseView(Context context) {
        this(context, null);
    }

    public MouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = context.getResources().getDrawable(R.drawable.cursor);
        mCursorIcon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mCursorIcon);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
    }

    public void onCursorChanged(Bitmap bitmap) {
        // A null bitmap keeps the previous icon, but the view is still invalidated.
        if (bitmap != null) {
            mCursorIcon = bitmap;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mCursorIcon, mCursorLeft, mCursorTop, mPaint);
    }

    /**
     * left and top are in this view's coordinates and place the bitmap's top-left corner, not its
     * centre. invalidate must be called on the UI thread.
     */
    public void onMove(float left, float top) {
        mCursorLeft = left;
        mCursorTop = top;
        invalidate();
    }
}

/*
 * Draws a horizontal level slider as a tapered track with a thumb circle at one of maxLevel + 1
 * discrete positions. onSizeChanged fits a 6:1 box inside the view, aligned by align, and derives
 * the track ends, the touch range and the step widths from it. onDraw reads that geometry.
 * onTouchEvent maps the touch x to the nearest level. Both touch and setLevel notify the listener
 * only when the level actually changes.
 */
package com.welvavia.crm.views.roomtools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.util.CommonUtils;

import com.welvavia.crm.R;

public class LevelSelector extends View {
    /**
     * Horizontal margin of 1 dp, in pixels, kept between the box edges and the track ends.
     */
    public static final int inset = CommonUtils.getDimensionPixelSize2(R.dimen.dp_1);

    public final Paint paint;
    public final Path path;
    public final Rect bounds;
    public final RectF leftRect;
    public final RectF rightRect;
    public final RectF tempRect;

    public int level;
    public int maxLevel;
    public int baseColor;
    public int anchorColor;
    public int align;

    /**
     * stepWidth maps touch offsets to levels. innerStepWidth spaces the thumb centers, which span
     * the box width minus one thumb diameter.
     */
    public int stepWidth;
    public int innerStepWidth;
    public int thumbRadius;
    public int centerY;
    public int minX;
    public int maxX;

    public OnLevelChangedListener listener;

    public LevelSelector(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LevelSelector);
        // Attribute defaults are level 0, maxLevel 3, gray base color, the theme's colorAccent for
        // the thumb, and align 2, which takes the centering branch.
        level = array.getInt(3, 0);
        maxLevel = array.getInt(4, 3);
        baseColor = array.getColor(2, Color.GRAY);
        anchorColor = array.getColor(1, getColorAccent());
        align = array.getInt(0, 2);
        array.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        bounds = new Rect();
        leftRect = new RectF();
        rightRect = new RectF();
        tempRect = new RectF();
    }

    public final void updateSteps() {
        // maxLevel must be non-zero here, or the integer division throws ArithmeticException.
        // Example: a box 600 px wide with thumbRadius 50 and maxLevel 3 gives innerStepWidth (600
        // − 100) / 3 = 166.
        stepWidth = (bounds.width() - inset * 2) / maxLevel;
        innerStepWidth = (bounds.width() - thumbRadius * 2) / maxLevel;
    }

    public int getAlign() {
        return align;
    }

    public int getColorAccent() {
        TypedValue typedValue = new TypedValue();
        // Resolving with true follows references, so data holds the final color value of
        // colorAccent.
        getContext().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        return typedValue.data;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(baseColor);
        paint.setStrokeWidth(0);
        path.reset();
        // Builds a tapered capsule. The top edge runs from the small left end to the large right
        // end. Each end's rect is doubled in width toward the other end, giving a circle centered
        // on that rect's inner edge, and a 180° arc then forms the rounded cap.
        path.moveTo(leftRect.right, leftRect.top);
        path.lineTo(rightRect.left, rightRect.top);

        tempRect.set(rightRect);
        tempRect.left -= tempRect.width();
        path.arcTo(tempRect, -90, 180);
        path.lineTo(leftRect.right, leftRect.bottom);

        tempRect.set(leftRect);
        tempRect.right += tempRect.width();
        path.arcTo(tempRect, 90, 180);
        path.close();
        canvas.drawPath(path, paint);

        paint.setColor(anchorColor);
        // Level 0 puts the thumb's left edge on bounds.left, and each level adds one
        // innerStepWidth.
        canvas.drawCircle(bounds.left + thumbRadius + level * innerStepWidth, centerY, thumbRadius, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != 0 && h != 0) {
            // The thumb radius is half the full view height, taken before the box is shrunk to
            // 6:1.
            centerY = h / 2;
            this.thumbRadius = centerY;
            bounds.set(0, 0, w, h);
            int oWidth = bounds.width();
            int oHeight = bounds.height();
            // Keep a 6:1 aspect ratio inside the view bounds
            if (oWidth * 1 != oHeight * 6) {
                if (oWidth * 1 >= oHeight * 6) oWidth = oHeight * 6 / 1;
                else oHeight = oWidth * 1 / 6;
                int dy = (bounds.height() - oHeight) / 2;
                bounds.top += dy;
                bounds.bottom -= dy;
                if (align == 1) {
                    bounds.right = bounds.left + oWidth;
                } else if (align == 3) {
                    bounds.left = bounds.right - oWidth;
                } else {
                    int dx = (bounds.width() - oWidth) / 2;
                    bounds.left += dx;
                    bounds.right -= dx;
                }
            }
            minX = bounds.left + inset;
            maxX = bounds.right - inset;
            // The left end is 32% of the box height and the right end 88%, which produces the
            // taper.
            float length = this.bounds.height() * 0.32F;
            float halfLength = length / 2;
            float l = this.bounds.left;
            float t = centerY - halfLength;
            leftRect.set(l, t, l + halfLength, t + length);
            leftRect.offsetTo(leftRect.left + inset, leftRect.top);

            length = this.bounds.height() * 0.88F;
            halfLength = length / 2;
            l = this.bounds.right - halfLength;
            t = centerY - halfLength;
            rightRect.set(l, t, l + halfLength, t + length);
            rightRect.offsetTo(rightRect.left - inset, rightRect.top);

            updateSteps();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        // Touches outside the track are consumed but change nothing.
        if (x < minX || x > maxX) return true;

        int offset = x - minX;
        // Rounds to the nearest level. With stepWidth 100, an offset of 160 gives level 2 because
        // it is past 150, while 140 stays at level 1.
        int newLevel = offset / stepWidth;
        if (offset <= (newLevel - 0.5F) * stepWidth || offset > (newLevel + 0.5F) * stepWidth)
            ++newLevel;

        if (newLevel != level) {
            level = newLevel;
            if (listener != null) {
                listener.onLevelChanged(newLevel);
            }
            postInvalidate();
        }

        // Returning true for every event keeps the rest of the gesture coming, so dragging updates
        // the level continuously.
        return true;
    }

    /**
     * Takes effect only at the next onSizeChanged; it does not trigger a layout or a redraw.
     */
    public void setAlign(int align) {
        this.align = align;
    }

    public void setAnchorColor(int anchorColor) {
        this.anchorColor = anchorColor;
        postInvalidate();
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        postInvalidate();
    }

    public void setLevel(int level) {
        // Valid levels run from 0 to maxLevel inclusive.
        if (level < 0 || level > maxLevel)
            throw new IllegalArgumentException("level is invalid !!!");

        if (this.level != level) {
            this.level = level;
            if (listener != null) {
                listener.onLevelChanged(level);
            }
        }
        // Redraws even when the level did not change.
        postInvalidate();
    }

    public void setMaxLevel(int maxLevel) {
        // The current level is kept as it is, even if it now exceeds the new maximum.
        this.maxLevel = maxLevel;
        updateSteps();
        postInvalidate();
    }

    /**
     * Told the new level (0..maxLevel) whenever it changes, by touch or by setLevel.
     */
    public interface OnLevelChangedListener {
        void onLevelChanged(int level);
    }

    public void setOnLevelChangedListener(OnLevelChangedListener listener) {
        this.listener = listener;
    }
}

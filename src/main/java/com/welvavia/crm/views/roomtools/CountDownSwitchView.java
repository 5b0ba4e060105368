/*
 * Shows one digit from 0 to 9 as a bitmap, with a vertically mirrored shadow beneath it, centered
 * in the view. setCurSecond renders the new digit and shadow, keeps a copy of the outgoing digit,
 * and restarts a 150 ms linear animator from 0 to 1. onDraw reads progress and direction, which
 * this class itself never assigns. With direction 0 it draws the digit statically; otherwise the
 * old digit slides down and fades out while the new one drops in from above. release and detaching
 * cancel the animator and recycle the bitmaps.
 */
package com.welvavia.crm.views.roomtools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.ui.overlay.CountDownAnimListener;
import app.ui.overlay.SwitchAlphaListener;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public class CountDownSwitchView extends View {
    /**
     * Indexed by the digit itself, so setCurSecond accepts only 0 to 9. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int[] digitResIds = new int[]{
            R.drawable.ic_black_0,
            R.drawable.ic_black_1,
            R.drawable.ic_black_2,
            R.drawable.ic_black_3,
            R.drawable.ic_black_4,
            R.drawable.ic_black_5,
            R.drawable.ic_black_6,
            R.drawable.ic_black_7,
            R.drawable.ic_black_8,
            R.drawable.ic_black_9,
    };

    public final int[] shadowResIds = new int[]{
            R.drawable.ic_black_0_shadow,
            R.drawable.ic_black_1_shadow,
            R.drawable.ic_black_2_shadow,
            R.drawable.ic_black_3_shadow,
            R.drawable.ic_black_4_shadow,
            R.drawable.ic_black_5_shadow,
            R.drawable.ic_black_6_shadow,
            R.drawable.ic_black_7_shadow,
            R.drawable.ic_black_8_shadow,
            R.drawable.ic_black_9_shadow,
    };

    /**
     * Starts at −1 so the first setCurSecond call always counts as a change and loads the bitmaps.
     */
    public int currentSecond = -1;
    public int startSecond;
    public int digitWidth;
    public int digitHeight;
    public Bitmap digitBitmap;
    public Bitmap oldDigitBitmap;
    public Bitmap shadowBitmap;
    public Paint paint;
    public Rect digitRect;
    public Point centerPoint;
    public Matrix transformMatrix;
    public int viewWidth;
    public int viewHeight;

    public ValueAnimator animator;
    public float progress;
    public int direction;
    public boolean initialized;

    public CountDownSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CountDownSwitchView);
        startSecond = array.getColor(2, 0);
        // Default digit size is 11×18 dp when the attributes are absent.
        digitWidth = array.getDimensionPixelSize(1, CommonUtils.dpToPixelsSystem(11.0F));
        digitHeight = array.getDimensionPixelSize(0, CommonUtils.dpToPixelsSystem(18.0F));
        array.recycle();
        digitRect = new Rect();
        centerPoint = new Point();
        transformMatrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        animator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(150);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new SwitchAlphaListener(this));
        animator.addListener(new CountDownAnimListener(this));
        // Runs while initialized is still false, so the first digit is only invalidated and not
        // animated.
        setCurSecond(startSecond);
        initialized = true;
    }

    /**
     * Listeners are removed before cancel so the cancel does not call back into them. The animator
     * is then dropped.
     */
    public void release() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        recycleBitmap(digitBitmap);
        recycleBitmap(oldDigitBitmap);
        recycleBitmap(shadowBitmap);

        System.gc();
    }

    public final void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    @Override
    public void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onMeasure has produced a non-zero size and positioned digitRect.
        if (viewWidth > 0 && viewHeight > 0) {
            if (direction == 0) {
                if (digitBitmap != null) {
                    canvas.drawBitmap(digitBitmap, digitRect.left, digitRect.top, null);
                    transformMatrix.reset();
                    // Flipping with scale −1 and then translating by bottom + digitHeight places
                    // the mirrored shadow from digitRect.bottom down to bottom + digitHeight,
                    // directly under the digit.
                    transformMatrix.setScale(1.0F, -1.0F);
                    transformMatrix.postTranslate(digitRect.left, digitRect.bottom + digitHeight);
                    canvas.drawBitmap(shadowBitmap, this.transformMatrix, null);
                }
            } else {
                if (oldDigitBitmap != null) {
                    paint.reset();
                    // Alpha goes from 255 at progress 0 to 0 at progress 1.
                    paint.setAlpha((int) (255 - progress * 255.0F));
                    // The old digit's top moves from digitRect.top at progress 0 to viewHeight at
                    // progress 1, leaving through the bottom edge.
                    canvas.drawBitmap(oldDigitBitmap, digitRect.left, (viewHeight - digitRect.top) * progress + digitRect.top, paint);
                }
                if (digitBitmap != null) {
                    // The new digit's top moves from −digitHeight, just above the view, to
                    // digitRect.top.
                    canvas.drawBitmap(digitBitmap, digitRect.left, (digitRect.top + digitHeight) * progress - digitHeight, null);
                }
                if (shadowBitmap != null) {
                    transformMatrix.reset();
                    transformMatrix.setScale(1.0F, -1.0F);
                    // At progress 0 the shadow starts at viewHeight, off-screen. At progress 1 it
                    // settles at digitRect.bottom, just like the static case.
                    transformMatrix.postTranslate(digitRect.left, (digitRect.bottom + digitHeight) + (viewHeight - digitRect.bottom) * (1 - progress));
                    canvas.drawBitmap(shadowBitmap, transformMatrix, null);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        if (viewWidth > 0 && viewHeight > 0) {
            Point point = this.centerPoint;
            // Example: a 100×60 view with an 11×18 digit gives center (50, 30). digitRect is then
            // left 45, top 21, right 56, bottom 39.
            int w2 = viewWidth / 2, h2 = viewHeight / 2;
            point.x = w2;
            point.y = h2;
            Rect rect = this.digitRect;
            rect.left = w2 - digitWidth / 2;
            rect.top  = h2 - digitHeight / 2;
            rect.right = rect.left + digitWidth;
            rect.bottom = rect.top + digitHeight;
        }
    }

    public void setCurSecond(int second) {
        // Repeating the current second does nothing: there is no reload and no animation.
        if (this.currentSecond != second) {
            this.currentSecond = second;
            if (digitBitmap != null && !digitBitmap.isRecycled()) {
                // A copy of the outgoing digit is taken before digitBitmap is replaced, so the
                // slide-out has its own bitmap. With no usable current bitmap, nothing slides out.
                oldDigitBitmap = digitBitmap.copy(digitBitmap.getConfig(), false);
            } else {
                oldDigitBitmap = null;
            }
            // Both drawables are rendered at exactly digitWidth × digitHeight pixels.
            digitBitmap = CommonUtils.drawableToBitmap(getContext(), digitResIds[second], digitWidth, digitHeight);
            shadowBitmap = CommonUtils.drawableToBitmap(getContext(), shadowResIds[second], digitWidth, digitHeight);
            if (initialized) {
                animator.cancel();
                animator.start();
            } else {
                invalidate();
            }
        }
    }
}

/*
 * Draws a countdown digit that cross-fades from the previous digit to the current one.
 * AnswerCountdownTimer sets both bitmaps and restarts the animator on every tick, and
 * BubbleAlphaListener feeds the animator's 0-to-1 value into progress, which onDraw reads. The
 * view measures itself 1.5 times the digit size, leaving room around the digit. releaseResources
 * stops the timer and animator and recycles both bitmaps. It runs on detach and when ResponderView
 * drops the bubble.
 */
package app.ui.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welvavia.crm.R;

import common.text.StringUtils;

public class CountDownBubbleView extends View {
    /**
     * baseWidth and baseHeight are the digit's drawn size; width and height hold the measured view
     * size, 1.5 times larger.
     */
    public int baseHeight;
    public int baseWidth;
    public ValueAnimator animator;
    public Bitmap currentBitmap;
    /**
     * Indexed by seconds left minus one, so it covers counts 1 to 3.
     */
    public int[] digitImages = new int[]{R.drawable.ic_cd_answer_1, R.drawable.ic_cd_answer_2, R.drawable.ic_cd_answer_3};
    public int height;
    public Matrix matrix;
    public Bitmap previousBitmap;
    public Paint paint;
    /**
     * Runs 0 to 1 per fade: the previous digit's weight falls as the current digit's rises.
     */
    public float progress;
    public CountDownTimer timer;
    public int width;

    /**
     * Empty marker type; AnswerCountdownTimer casts it to ResponderTimeoutCallback to reach the
     * responder.
     */
    public interface TimerCallback {
    }

    public CountDownBubbleView(Context context, int baseWidth, int baseHeight) {
        super(context, null, 0);
        this.matrix = new Matrix();
        this.paint = new Paint(1);
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(250);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(new BubbleAlphaListener(this));
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    public void releaseResources() {
        // The timer is cancelled first so no later tick reaches the animator, which is nulled
        // next.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        if (!(this.currentBitmap == null || this.currentBitmap.isRecycled())) {
            this.currentBitmap.recycle();
        }
        if (!(this.previousBitmap == null || this.previousBitmap.isRecycled())) {
            this.previousBitmap.recycle();
        }
        System.gc();
    }

    @Override
    public void onDetachedFromWindow() {
        releaseResources();
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a usable digit size, the measured size is divided back by 1.5: a 30 px width
        // gives baseWidth 20.
        if (this.baseHeight <= 0 || this.baseWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.width = getMeasuredWidth();
            this.height = getMeasuredHeight();
            this.baseWidth = (int) (((float) this.width) / 1.5f);
            this.baseHeight = (int) (((float) this.height) / 1.5f);
            return;
        }
        // For a 14 by 23 px digit, this gives 21 by 34 before resolveSize fits it to the parent's
        // spec.
        this.width = (int) (((double) this.baseWidth) * 1.5d);
        this.height = (int) (((double) this.baseHeight) * 1.5d);
        this.width = View.resolveSize(this.width, widthMeasureSpec);
        this.height = View.resolveSize(this.height, heightMeasureSpec);
        setMeasuredDimension(this.width, this.height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Before the first measure, width and height are 0, so nothing is drawn.
        if (this.width > 0 && this.height > 0) {
            if (this.previousBitmap != null) {
                this.paint.reset();
                // The previous digit fades from 255 to 0 alpha and shrinks to nothing about the
                // view centre.
                this.paint.setAlpha((int) (255.0f - this.progress * 255.0f));
                this.matrix.reset();
                // Centres the digit with integer halves: width 21 and baseWidth 14 give an x
                // offset of 10 - 7 = 3.
                this.matrix.setTranslate((float) ((this.width / 2) - (this.baseWidth / 2)), (float) ((this.height / 2) - (this.baseHeight / 2)));
                this.matrix.postScale(1.0f - this.progress, 1.0f - this.progress, (float) (this.width / 2), (float) (this.height / 2));
                canvas.drawBitmap(this.previousBitmap, this.matrix, this.paint);
            }
            if (this.currentBitmap != null) {
                this.paint.reset();
                // The current digit's alpha rises from 0 to 255, and its scale comes from
                // StringUtils.interpolate over progress.
                this.paint.setAlpha((int) (this.progress * 255.0f));
                this.matrix.reset();
                this.matrix.setTranslate((float) ((this.width / 2) - (this.baseWidth / 2)), (float) ((this.height / 2) - (this.baseHeight / 2)));
                this.matrix.postScale(StringUtils.interpolate(1.0f, this.progress, 0.5f, 1.0f), StringUtils.interpolate(1.0f, this.progress, 0.5f, 1.0f), (float) (this.width / 2), (float) (this.height / 2));
                canvas.drawBitmap(this.currentBitmap, this.matrix, this.paint);
            }
        }
    }
}

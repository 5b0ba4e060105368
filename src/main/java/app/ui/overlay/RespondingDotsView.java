/*
 * Draws three dots that light up one after another in a repeating cycle. The animator runs sweep
 * from 0 to 90 each second through DotsSweepListener. Each dot fades in over its own 30-unit slice
 * of the sweep and stays fully lit for the rest of the cycle. The animator is stopped on detach,
 * or earlier by ResponderView.removeRespondingView.
 */
package app.ui.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welvavia.crm.R;

public class RespondingDotsView extends View {
    public ValueAnimator animator;
    /**
     * Length of one sweep cycle; three slices of dotSpacing fill it exactly.
     */
    public int cycleLength = 90;
    /**
     * Field initializers run after the super constructor, so getResources is already usable here.
     */
    public int dotGap = getResources().getDimensionPixelSize(R.dimen.dp_4);
    public int dotRadius = getResources().getDimensionPixelSize(R.dimen.dp_2);
    public int dotSpacing = 30;
    public Paint paint;
    public int sweep;

    public RespondingDotsView(Context context) {
        super(context, null, 0);
        this.paint = new Paint(1);
        this.paint.setColor(Color.parseColor("#7F899A"));
        this.animator = ValueAnimator.ofInt(0, this.cycleLength).setDuration(1000);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.setRepeatCount(-1);
        this.animator.addUpdateListener(new DotsSweepListener(this));
    }

    @Override
    public void onDetachedFromWindow() {
        // Listeners are removed before cancelling so no late update invalidates a detached view;
        // the null check covers an animator already cleared by ResponderView.
        if (this.animator != null) {
            this.animator.removeAllUpdateListeners();
            this.animator.removeAllListeners();
            this.animator.cancel();
            this.animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits three dots and two gaps: radius 2 and gap 4 give 20 by 4 px.
        setMeasuredDimension(View.resolveSize((this.dotRadius * 6) + (this.dotGap * 2), widthMeasureSpec), View.resolveSize(this.dotRadius * 2, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (int i = 0; i < 3; i++) {
            float offset = 0.0f;
            float ratio = 0.0f;
            // Each dot fades in over its own slice of the sweep
            if (i == 0) {
                offset = ((float) this.sweep) * 1.0f;
                float spacing = (float) this.dotSpacing;
                ratio = offset / spacing;
            } else if (i == 1) {
                ratio = ((float) (this.sweep - this.dotSpacing)) * 1.0f;
                ratio /= (float) this.dotSpacing;
            } else if (i == 2) {
                ratio = ((float) (this.sweep - (this.dotSpacing * 2))) * 1.0f;
                ratio /= (float) this.dotSpacing;
            }
            // Clamps each ratio to 0 to 1. At sweep 45, dot 0 gets 1.5 clamped to 1 (alpha 255),
            // dot 1 gets 0.5 (127), and dot 2 gets -0.5 clamped to 0.
            this.paint.setAlpha((int) (255.0f * (ratio < 0.0f ? 0.0f : ratio > 1.0f ? 1.0f : ratio)));
            int radius = this.dotRadius;
            int gap = this.dotGap;
            // Dot centres fall at radius, 3 radius + gap and 5 radius + 2 gap: 2, 10 and 18 px for
            // radius 2 and gap 4.
            canvas.drawCircle((float) (radius + ((radius * 2) * i) + (gap * i)), (float) radius, (float) radius, this.paint);
        }
    }
}

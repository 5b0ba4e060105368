/*
 * A view whose progress field is driven from 0 to 1 over 100 ms at a linear rate.
 * ViewAnimationUpdater copies each animated value in and redraws, and ViewAnimationListener pins
 * it to 1 at the end. onDraw draws nothing, so the paint and progress affect no pixels.
 */
package app.camera.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class FocusRingView extends View implements FocusIndicator {
    public Paint paint = new Paint();
    public Path path = new Path();
    public float progress = 0.0F;
    public ValueAnimator animator;

    public FocusRingView(Context context) {
        super(context, null, 0);
        // 设置画笔的颜色和透明度
        paint.setColor(Color.WHITE);
        // 166 of 255 is about 65 percent opacity.
        paint.setAlpha(166);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2.0f);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);


        this.animator = ValueAnimator.ofFloat(0F, 1F).setDuration(100);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(new ViewAnimationUpdater(this));
        this.animator.addListener(new ViewAnimationListener(this));
    }

    public View getView() { return this; }

    @Override
    public void onDraw(Canvas canvas) {
    }
}

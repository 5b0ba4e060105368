/*
 * Copies the dots animator's Integer value, 0 to 90 every second, into RespondingDotsView.sweep
 * and invalidates, so onDraw recomputes each dot's fade.
 */
package app.ui.overlay;

import android.animation.ValueAnimator;

public final class DotsSweepListener implements ValueAnimator.AnimatorUpdateListener {
    public final RespondingDotsView dotsView;

    public DotsSweepListener(RespondingDotsView respondingDotsView) {
        this.dotsView = respondingDotsView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        RespondingDotsView respondingDotsView = this.dotsView;
        respondingDotsView.sweep = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        respondingDotsView.invalidate();
    }
}

/*
 * Copies each animated value, a Float from 0 to 1 for FocusRingView's animator, into the ring's
 * progress and requests a redraw usable from any thread.
 */
package app.camera.ui;

import android.animation.ValueAnimator;

public class ViewAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final FocusRingView view;
    public ViewAnimationUpdater(FocusRingView view) {
        this.view = view;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.view.progress = (Float) animation.getAnimatedValue();
        this.view.postInvalidate();
    }
}

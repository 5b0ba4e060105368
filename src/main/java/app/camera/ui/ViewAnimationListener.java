/*
 * Sets the ring's progress to exactly 1 and requests a redraw when its animator ends, whether it
 * ran out or was cancelled.
 */
package app.camera.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ViewAnimationListener extends AnimatorListenerAdapter {
    public final FocusRingView view;
    public ViewAnimationListener(FocusRingView view) {
        super();
        this.view = view;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.progress = 1.0F;
        this.view.postInvalidate();
    }
}

/*
 * Animator listener that requests a layout of the helper's view when an animation ends.
 * FreeDragHelper attaches it to its snap-on-release animation.
 */
package app.widget.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class RequestLayoutAnimatorListener extends AnimatorListenerAdapter {

    public final FreeDragHelper helper;

    public RequestLayoutAnimatorListener(FreeDragHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        View view = helper.view;
        if (view != null) {
            view.requestLayout();
        }
    }
}

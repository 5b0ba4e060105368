/*
 * Stops and releases the alarm sound of a CountDownTimerView when its red-dot blink animation
 * ends.
 */
package app.ui.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class CountDownEndListener extends AnimatorListenerAdapter {
    public final CountDownTimerView view;

    public CountDownEndListener(CountDownTimerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.view.stopAlarm();
    }
}

/*
 * Sets a CountDownSwitchView's direction to 1 while an animation runs. It resets direction to 0
 * both when the animation ends and when it is cancelled, so an interrupted run does not leave it
 * at 1.
 */
package app.ui.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welvavia.crm.views.roomtools.CountDownSwitchView;

public class CountDownAnimListener extends AnimatorListenerAdapter {
    public final CountDownSwitchView switchView;

    public CountDownAnimListener(CountDownSwitchView view) {
        this.switchView = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.switchView.direction = 1;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.switchView.direction = 0;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.switchView.direction = 0;
    }
}

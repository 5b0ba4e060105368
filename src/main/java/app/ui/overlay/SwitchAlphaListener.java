/*
 * Copies each frame's Float value from an animator into a CountDownSwitchView's progress field and
 * invalidates it, so the view redraws at that point. The animator must produce Float values, or
 * the cast throws.
 */
package app.ui.overlay;

import android.animation.ValueAnimator;

import com.welvavia.crm.views.roomtools.CountDownSwitchView;

public final class SwitchAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final CountDownSwitchView switchView;

    public SwitchAlphaListener(CountDownSwitchView view) {
        this.switchView = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        CountDownSwitchView countDownSwitchView = this.switchView;
        countDownSwitchView.progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        countDownSwitchView.invalidate();
    }
}

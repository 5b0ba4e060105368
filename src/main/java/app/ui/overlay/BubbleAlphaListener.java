/*
 * Copies each frame's Float value from the bubble's 250 ms animator into
 * CountDownBubbleView.progress and invalidates, so onDraw cross-fades the outgoing and incoming
 * digits at that point.
 */
package app.ui.overlay;

import android.animation.ValueAnimator;

public final class BubbleAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final CountDownBubbleView bubble;

    public BubbleAlphaListener(CountDownBubbleView countDownBubbleView) {
        this.bubble = countDownBubbleView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        CountDownBubbleView countDownBubbleView = this.bubble;
        countDownBubbleView.progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        countDownBubbleView.invalidate();
    }
}

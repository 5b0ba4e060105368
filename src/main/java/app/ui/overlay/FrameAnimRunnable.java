/*
 * Ends a frame animation on a DiceView. It stops any running AnimationDrawable, shows the still
 * image for point and re-enables the view. point indexes diceFaceIds[point - 1], so it must lie
 * between 1 and the array's length: point 6 selects index 5.
 */
package app.ui.overlay;

import android.graphics.drawable.AnimationDrawable;

public final class FrameAnimRunnable implements Runnable {
    public final DiceView frameView;

    public FrameAnimRunnable(DiceView frameView) {
        this.frameView = frameView;
    }

    @Override
    public final void run() {
        DiceView frameView = this.frameView;
        if (frameView.diceImage.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) frameView.diceImage.getDrawable();
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
        frameView.diceImage.setImageResource(frameView.diceFaceIds[frameView.point - 1]);
        frameView.setEnabled(true);
    }
}

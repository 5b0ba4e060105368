/*
 * Animation listener that sets a UserHeadView's hand image to GONE once an animation ends, and
 * ignores start and repeat.
 */
package app.meeting.head;

import android.view.View;
import android.view.animation.Animation;

public class HideOnAnimationEnd implements Animation.AnimationListener {
    public final UserHeadView head;

    public HideOnAnimationEnd(UserHeadView userHeadView) {
        this.head = userHeadView;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hand image also gives up its layout space when the
        // animation finishes.
        this.head.handView.setVisibility(View.GONE);
    }
}

/*
 * A text view that shows a short message and hides itself after a fixed delay. showText cancels
 * any pending hide and schedules a new one, then sets the text and shows the view.
 * onVisibilityChanged plays an enter or exit animation, each loaded on first use. Detaching from
 * the window drops a pending hide.
 */
package com.welvavia.crm.views.toast;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.welvavia.crm.R;

public class ToastTextView extends AppCompatTextView {

    public ToastTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public final Handler handler = new Handler();
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public void showText(String text) {
        // Removing first means repeated calls restart the countdown. For example, calls at 0 ms
        // and at 1000 ms hide the view at 2500 ms, not at 1500 ms.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1500L);
        setText(text);
        // If the view is already VISIBLE, this changes nothing, so the enter animation is not
        // replayed for a second message.
        setVisibility(VISIBLE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops the queued hide from running after the view has left the window.
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            if (inAnimation == null) {
                inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_toast_in);
            }
            startAnimation(inAnimation);
        } else {
            if (outAnimation == null) {
                outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_toast_out);
            }
            startAnimation(outAnimation);
        }
    }

    public Animation inAnimation;
    public Animation outAnimation;
}

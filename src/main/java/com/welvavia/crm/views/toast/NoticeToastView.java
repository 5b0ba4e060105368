/*
 * Shows a dismissible notice made of a name line, a message line and a close button, all inflated
 * from a layout into this frame. A click on the close button goes to a NoticeToastDismissListener
 * that is given this view. Each visibility change plays an enter or exit animation, and each
 * animation is loaded once and then reused. A runnable that sets the view GONE is kept with a
 * Handler, and any pending post of it is removed when the view leaves the window.
 */
package com.welvavia.crm.views.toast;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.toast.NoticeToastDismissListener;

import com.welvavia.crm.R;

public class NoticeToastView extends FrameLayout {

    public TextView nameView;

    public TextView messageView;

    public View closeButton;

    public NoticeToastView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflation has to come before the findViewById calls, because the child views exist only
        // after the layout is attached to this frame.
        inflate(context, R.layout.view_toast_notice, this);
        nameView = findViewById(R.id.tv_notice_name);
        messageView = findViewById(R.id.tv_notice_msg);
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new NoticeToastDismissListener(this));
    }

    /**
     * A Handler built with no Looper binds to the constructing thread's looper, so the view has to
     * be created on a thread that has one, such as the UI thread.
     */
    public final Handler handler = new Handler();
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both INVISIBLE and GONE take the exit animation. The callback also fires when an
        // ancestor changes visibility, and in that case changedView is not this view.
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

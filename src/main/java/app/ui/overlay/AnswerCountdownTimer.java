/*
 * Drives the digit bubble during an answer countdown. On each tick it keeps a copy of the digit
 * being shown as previousBitmap, loads the digit for the whole seconds left as currentBitmap, and
 * restarts the bubble's cross-fade animator. When time runs out, it removes the bubble from its
 * ResponderView and either enables answering or shows the responding indicator.
 */
package app.ui.overlay;

import android.graphics.Bitmap;
import android.os.CountDownTimer;

import com.welvavia.crm.R;

import app.util.CommonUtils;

public class AnswerCountdownTimer extends CountDownTimer {
    public final CountDownBubbleView bubble;
    public final CountDownBubbleView.TimerCallback callback;

    public AnswerCountdownTimer(CountDownBubbleView bubble, long millisInFuture, long countDownInterval, CountDownBubbleView.TimerCallback callback) {
        super(millisInFuture, countDownInterval);
        this.bubble = bubble;
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Truncates to whole seconds: 2350 ms left gives 2, so digitImages[1] is drawn.
        int sec = (int) (1.0f * ((float) millisUntilFinished) / 1000.0f);
        if (this.bubble.currentBitmap == null) {
            this.bubble.previousBitmap = null;
        } else {
            // The outgoing digit is copied so it can fade out on its own bitmap while
            // currentBitmap is replaced.
            Bitmap src = this.bubble.currentBitmap;
            this.bubble.previousBitmap = src.copy(src.getConfig(), false);
        }
        // Only 1 to 3 have digit images; any other count leaves no incoming digit, so only the old
        // one fades out.
        if (sec <= 0 || sec > 3) {
            this.bubble.currentBitmap = null;
        } else {
            this.bubble.currentBitmap = CommonUtils.drawableToBitmap(this.bubble.getContext(), this.bubble.digitImages[sec - 1], this.bubble.baseWidth, this.bubble.baseHeight);
        }
        // Cancelling before starting makes every tick replay the fade from progress 0.
        this.bubble.animator.cancel();
        this.bubble.animator.start();
    }

    @Override
    public void onFinish() {
        // A null callback ends the countdown without touching the responder; any other callback
        // must be a ResponderTimeoutCallback, or the cast throws.
        if (this.callback != null) {
            // Countdown over: drop the bubble and let the responder answer
            ResponderTimeoutCallback timeoutCallback = (ResponderTimeoutCallback) this.callback;
            ResponderView responder = timeoutCallback.responder;
            if (responder.bubble != null) {
                responder.bubble.releaseResources();
                responder.removeView(responder.bubble);
                responder.bubble = null;
            }
            timeoutCallback.responder.setBackgroundResource(R.drawable.selector_responder_bg);
            ResponderView view = timeoutCallback.responder;
            if (view.answerable) {
                view.setEnabled(true);
                ResponderView.pulseAnswer(timeoutCallback.responder);
            } else {
                view.showResponding();
            }
        }
    }
}

/*
 * Shows a per-second countdown in a TextView and calls the listener with 0 when it ends. start
 * replaces any running timer, so at most one counts at a time. The view is held weakly so the
 * timer does not keep it alive.
 */
package app.filecache;

import android.os.CountDownTimer;
import android.widget.TextView;

import app.room.message.callback.ResultCallback;

import com.welvavia.crm.R;

import java.lang.ref.WeakReference;

public class ResendCountdown {
    public WeakReference<TextView> textView;
    public CountDownTimer countDownTimer;
    public ResultCallback<Integer> listener;

    public ResendCountdown(TextView textView, ResultCallback<Integer> listener) {
        this.textView = new WeakReference<>(textView);
        this.listener = listener;
    }

    /**
     * Stops the timer without running onFinish, so the listener is not called; a second cancel
     * does nothing.
     */
    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Ticks every 1000 ms for durationSeconds seconds; 0 or less finishes at once.
     */
    public void start(int durationSeconds) {
        cancel();
        countDownTimer = new CountDownTimer(1000L * durationSeconds, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                final String formatString = textView.get().getContext()
                        .getString(R.string.resend_in_n_seconds);
                // Remaining milliseconds are truncated to whole seconds, so 4500 ms shows 4.
                final String timeText = "" + millisUntilFinished / 1000;
                textView.get().setText(String.format(formatString, timeText));
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.accept(0);
                }
            }
        };
        countDownTimer.start();
    }
}

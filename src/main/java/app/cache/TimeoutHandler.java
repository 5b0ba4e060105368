package app.cache;

import android.os.Handler;
import android.os.Message;

import app.main.core.entity.callback.TimeoutCallback;

public class TimeoutHandler extends Handler {
    /**
     * Posted by restart(); its behaviour is defined in its own class.
     */
    public Runnable timeoutRunnable = new TimeoutRunnable(this);
    public TimeoutCallback callback;
    /**
     * Delay in milliseconds passed to postDelayed.
     */
    public long delay;

    public TimeoutHandler(long delay, TimeoutCallback callback) {
        this.callback = callback;
        this.delay = delay;
    }

    /**
     * Cancels a pending timeout and schedules it again.
     */
    public void restart() {
        // Removing first keeps only one timeout pending.
        removeCallbacks(timeoutRunnable);
        postDelayed(timeoutRunnable, delay);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        TimeoutCallback callback = this.callback;
        // Only messages with what 16 reach the callback.
        if (callback != null && message.what == 16) {
            callback.call();
        }
    }
}

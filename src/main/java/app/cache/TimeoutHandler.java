/*
 * A Handler that invokes its Action when a message with what equal to 16 arrives; restart()
 * reposts timeoutRunnable after delay and drops any pending post.
 */
package app.cache;

import android.os.Handler;
import android.os.Message;

import app.room.message.callback.Action;

public class TimeoutHandler extends Handler {
    /**
     * Created once per handler and given this handler; restart() needs this same instance each
     * time so that removeCallbacks finds the pending post.
     */
    public Runnable timeoutRunnable = new HandlerMessageTask(this);
    public Action callback;
    public long delay;

    public TimeoutHandler(long delay, Action callback) {
        this.callback = callback;
        this.delay = delay;
    }

    /**
     * Cancels a pending timeout and schedules it again.
     */
    public void restart() {
        removeCallbacks(timeoutRunnable);
        postDelayed(timeoutRunnable, delay);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Action callback = this.callback;
        if (callback != null && message.what == 16) {
            callback.call();
        }
    }
}

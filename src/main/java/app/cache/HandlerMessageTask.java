/*
 * Runnable that sends an empty message with code 16 to the TimeoutHandler it was built with.
 */
package app.cache;

public final class HandlerMessageTask implements Runnable {

    @Override
    public final void run() {
        this.handler.sendEmptyMessage(16);
    }

    public HandlerMessageTask(TimeoutHandler handler) {
        this.handler = handler;
    }

    public final TimeoutHandler handler;
}

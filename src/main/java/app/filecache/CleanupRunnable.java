package app.filecache;

public final class CleanupRunnable implements Runnable {
    public final ActivityTracker target;

    public CleanupRunnable(ActivityTracker target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // Only resets tapCount to zero, and only when it is positive.
        if (target.tapCount > 0) {
           target.tapCount = 0;
        }
    }
}

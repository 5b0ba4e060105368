package app.filecache;

public final class CleanupRunnable implements Runnable {
    public final ActivityTracker target;

    public CleanupRunnable(ActivityTracker target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // Only resets stopCount to zero, and only when it is positive.
        if (target.stopCount > 0) {
           target.stopCount = 0;
        }
    }
}

package app.account.presenter;

/**
 * Passes the disk sizes to the view; both are -1 when the fetch failed.
 */
public final class DiskSizeNotifier implements Runnable {
    public final DiskSizeTask owner;
    public final long total;
    public final long used;

    @Override
    public final void run() {
        // The view may have detached since this runnable was posted, so it is checked again
        // here.
        if (this.owner.owner.getView() != null) {
            this.owner.owner.getView().onDiskSize(this.total, this.used);
        }
    }

    public DiskSizeNotifier(DiskSizeTask diskSizeTask, long total, long used) {
        this.owner = diskSizeTask;
        this.total = total;
        this.used = used;
    }
}

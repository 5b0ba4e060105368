package app.account.presenter;

/**
 * Delivers a code to the view, skipped when the view has detached.
 */
public final class AreaNotifier implements Runnable {
    public final DeleteFilesTask owner;
    public final int code;

    @Override
    public final void run() {
        if (this.owner.repo.getView() != null) {
            this.owner.repo.getView().onFilesDeleted(this.code);
        }
    }

    public AreaNotifier(DeleteFilesTask deleteFilesTask, int code) {
        this.owner = deleteFilesTask;
        this.code = code;
    }
}

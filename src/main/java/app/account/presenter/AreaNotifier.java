package app.account.presenter;

/**
 * Delivers a code to the view, with no null check on the view.
 */
public final class AreaNotifier implements Runnable {
    public final DeleteFilesTask owner;
    public final int code;

    @Override
    public final void run() {
        this.owner.repo.getView().onPasswordCode(this.code);
    }

    public AreaNotifier(DeleteFilesTask deleteFilesTask, int code) {
        this.owner = deleteFilesTask;
        this.code = code;
    }
}

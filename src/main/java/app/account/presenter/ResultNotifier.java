package app.account.presenter;

/**
 * Delivers an integer result to the view, skipped when the view has detached.
 */
public final class ResultNotifier implements Runnable {
    public final CreateFolderTask owner;
    public final int value;
    @Override
    public final void run() {
        if (this.owner.repo.getView() != null) {
            this.owner.repo.getView().onFolderCreated(this.value);
        }
    }

    public ResultNotifier(CreateFolderTask createFolderTask, int value) {
        this.owner = createFolderTask;
        this.value = value;
    }
}

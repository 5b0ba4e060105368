package app.account.presenter;

/**
 * Delivers an integer result to the view, with no null check on the view.
 */
public final class ResultNotifier implements Runnable {
    public final CreateFolderTask owner;
    public final int value;
    @Override
    public final void run() {
        this.owner.repo.getView().onPasswordIndex(this.value);
    }

    public ResultNotifier(CreateFolderTask createFolderTask, int value) {
        this.owner = createFolderTask;
        this.value = value;
    }
}

/*
 * Turns the name typed into the new-folder dialog into a CreateFolderTask run through TaskRunner
 * against the owning fragment's file presenter.
 */
package app.settings.ui;

import app.account.presenter.CreateFolderTask;
import app.cache.TaskRunner;
import app.room.dialog.NewFolderDialog;

public final class FolderCreatedListener implements NewFolderDialog.FolderCreateCallback {
    public final AbstractFileListFragment owner;

    public FolderCreatedListener(AbstractFileListFragment owner) {
        this.owner = owner;
    }

    /**
     * The result comes back to the owner through onFolderCreated.
     */
    @Override
    public void onFolderNamed(long parentId, String parentPrefix, String name) {
        // With no presenter the name is dropped: no task starts and no callback follows.
        if (owner.filePresenter != null) {
            TaskRunner.execute(new CreateFolderTask(owner.filePresenter, name, parentPrefix, parentId));
        }
    }
}

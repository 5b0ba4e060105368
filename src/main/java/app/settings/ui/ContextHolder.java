package app.settings.ui;

import app.room.dialog.NewFolderDialog;

public final class ContextHolder implements NewFolderDialog.FolderCreateCallback {
    public final AbstractFileListFragment owner;

    /**
     * Only keeps the owning fragment.
     */
    public ContextHolder(AbstractFileListFragment owner) {
        this.owner = owner;
    }
}

/*
 * Binds an AbstractFileListFragment as a FileListAdapter.ItemListener; the class declares no
 * methods of its own.
 */
package app.settings.ui;

import app.adapter.FileListAdapter;

public final class SelectionHolder implements FileListAdapter.ItemListener {
    public final AbstractFileListFragment owner;

    public SelectionHolder(AbstractFileListFragment owner) {
        this.owner = owner;
    }
}

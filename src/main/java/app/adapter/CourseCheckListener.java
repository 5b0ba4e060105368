package app.adapter;

import android.widget.CompoundButton;

import app.net.cmd.FileItem;
import app.settings.ui.SelectionHolder;

import java.util.Objects;

public final class CourseCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final FileListAdapter adapter;

    public final FileItem item;

    public CourseCheckListener(FileListAdapter fileListAdapter, FileItem fileItem) {
        this.adapter = fileListAdapter;
        this.item = fileItem;
    }

    /**
     * The item's flag is written before the owner is notified, so updateSelectionUi sees the new
     * state. With a null listener2 only the item is updated; a listener that is not a
     * SelectionHolder throws ClassCastException.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FileListAdapter fileListAdapter = this.adapter;
        FileItem fileItem = this.item;
        Objects.requireNonNull(fileListAdapter);
        fileItem.isChecked = isChecked;
        FileListAdapter.ItemListener selectListener = fileListAdapter.listener2;
        if (selectListener != null) {
            SelectionHolder selectionHolder = (SelectionHolder) selectListener;
            selectionHolder.owner.updateSelectionUi();
        }
    }

}

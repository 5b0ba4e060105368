/*
 * Applies the activity's current album index: positions the cursor, syncs the folder popup's list
 * selection and title, builds the Album from that row, and hands it to the activity.
 */
package app.album.task;

import android.database.Cursor;

import app.module.album.internal.entity.Album;
import app.util.album.config.AlbumConfig;
import app.album.ui.widget.FolderPopup;

import com.welvavia.album.ui.MatisseActivity;

public class AlbumSelectRunnable implements Runnable {

    public final MatisseActivity activity;
    public final Cursor cursor;

    public AlbumSelectRunnable(MatisseActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        // Must come before Album.fromCursor below, which reads whichever row the cursor is on.
        cursor.moveToPosition(activity.albumCollection.currentIndex);
        FolderPopup popup = activity.folderPopup;
        int index = activity.albumCollection.currentIndex;
        popup.popup.setSelection(index);
        popup.selectAlbum(activity, index);

        final Album album = Album.fromCursor(cursor);
        // When the config is countable, the all-media album's count is raised by one before it is
        // shown.
        if (album.isAll() && AlbumConfig.AlbumConfigHolder.INSTANCE.countable) {
            album.count++;
        }
        activity.updateAlbum(album);
    }
}

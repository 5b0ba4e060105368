/*
 * Modal dropdown listing albums from a cursor adapter; tapping a row dismisses it, shows that
 * album's name in the title view, then forwards the tap to an optional listener. The constructor
 * sets neither the adapter nor title, so both must be assigned before any selection.
 */
package app.album.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import app.module.album.internal.entity.Album;

import com.welvavia.crm.R;

public class FolderPopup {

    public ListPopupWindow popup;
    public TextView title;
    public AdapterView.OnItemSelectedListener itemSelectedListener;
    public CursorAdapter adapter;

    public FolderPopup(Context context) {

        popup = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle, 0);
        popup.setModal(true);

        // Sizes are in dp scaled by density; at density 3.0 the width is 648 px, the horizontal
        // offset 48 px and the vertical offset -144 px.
        final float density = context.getResources().getDisplayMetrics().density;
        popup.setContentWidth((int) (216 * density));
        popup.setHorizontalOffset((int) (16 * density));
        popup.setVerticalOffset((int) (-48 * density));

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title is updated before the external listener runs.
                selectAlbum(parent.getContext(), position);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    public final void selectAlbum(Context context, int position) {
        popup.dismiss();

        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);

        final Album album = Album.fromCursor(cursor);

        final String folderPath;
        // The all-media album gets a localized label instead of its display name.
        if (album.isAll()) {
            folderPath = context.getString(R.string.album_name_all);
        } else {
            folderPath = album.displayName;
        }

        if (title.getVisibility() == View.VISIBLE) {
            title.setText(folderPath);
        } else {
            // A hidden title starts transparent and fades in over the platform's long animation
            // time; an already visible one only changes text.
            title.setAlpha(0f);
            title.setVisibility(View.VISIBLE);
            title.setText(folderPath);
            title.animate().alpha(1f)
                    .setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime))
                    .start();
        }
    }
}

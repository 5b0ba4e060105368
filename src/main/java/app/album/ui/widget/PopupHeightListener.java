/*
 * Sizes the folder popup to fit its album count, capped at six rows, then shows it.
 */
package app.album.ui.widget;

import androidx.appcompat.widget.ListPopupWindow;

import android.view.View;

import com.welvavia.crm.R;

public class PopupHeightListener implements View.OnClickListener {

    public final FolderPopup popup;

    public PopupHeightListener(FolderPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        int itemHeight = v.getResources().getDimensionPixelSize(R.dimen.album_item_height);
        ListPopupWindow listPopup = popup.popup;
        int itemCount = popup.adapter.getCount();
        // Example: with 150 px rows, 4 albums give 600 px and 10 albums hit the six-row cap of 900
        // px.
        int size = itemCount > 6 ? 6 * itemHeight : itemCount * itemHeight;
        // -2 = WRAP_CONTENT, -1 = MATCH_PARENT
        if (size < 0 && -2 != size && -1 != size) {
            throw new IllegalArgumentException("Invalid height. Must be a positive value, MATCH_PARENT, or WRAP_CONTENT.");
        }
        // Height is set before show so the popup opens at the new size.
        listPopup.setHeight(size);
        popup.popup.show();
    }
}

/*
 * Click listener that dismisses the HandsListDialog it was created with, used for that dialog's
 * close button.
 */
package app.room.dialog;

import android.view.View;

public final class DialogCloseListener implements View.OnClickListener {
    public final HandsListDialog dialog;

    public DialogCloseListener(HandsListDialog handsListDialog) {
        this.dialog = handsListDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}

/*
 * Click listener that dismisses the InviteInfoDialog it was created with, used for that dialog's
 * close button.
 */
package app.room.dialog;

import android.view.View;

public final class DialogCloseListener2 implements View.OnClickListener {
    public final InviteInfoDialog dialog;

    public DialogCloseListener2(InviteInfoDialog inviteInfoDialog) {
        this.dialog = inviteInfoDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}

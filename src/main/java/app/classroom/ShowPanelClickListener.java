/*
 * Board click handler that creates the invite info dialog once, wired to host.callback. It hides
 * the bottom controls and shows the dialog unless it is already visible.
 */
package app.classroom;

import android.view.View;

import app.room.dialog.InviteInfoDialog;

public final class ShowPanelClickListener implements View.OnClickListener {
    public final ClassRoomView host;

    @Override
    public final void onClick(View it) {
        if (host.inviteInfoDialog == null) {
            host.inviteInfoDialog = new InviteInfoDialog();
            host.inviteInfoDialog.callback = host.callback;
        }
        // While visible, a tap does nothing, so the dialog is not shown twice.
        if (!host.inviteInfoDialog.isVisible()) {
            host.hideBottomOps();
            host.inviteInfoDialog.showDialog(host.activity.getSupportFragmentManager());
        }
    }

    public ShowPanelClickListener(ClassRoomView host) {
        this.host = host;
    }
}

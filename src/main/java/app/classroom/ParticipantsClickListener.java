package app.classroom;

import android.view.View;

import app.room.dialog.InviteInfoDialog;

public final class ParticipantsClickListener implements View.OnClickListener {
    public final ClassRoomPage host;

    @Override
    public final void onClick(View it) {
        // Creates the dialog lazily once and reuses it on later clicks.
        if (host.inviteInfoDialog == null) {
            host.inviteInfoDialog = new InviteInfoDialog();
        }
        // Skips showing while it is visible, avoiding a second show of the same dialog.
        if (!host.inviteInfoDialog.isVisible()) {
            host.hideBottomOps();
            host.inviteInfoDialog.showDialog(host.activity.getSupportFragmentManager());
        }
    }

    public ParticipantsClickListener(ClassRoomPage host) {
        this.host = host;
    }
}

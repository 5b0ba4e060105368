package app.classroom;

import android.view.View;

import app.room.dialog.InviteInfoDialog;

public final class ParticipantsClickListener implements View.OnClickListener {
    public final ClassRoomPage host;

    @Override
    public final void onClick(View it) {
        // Creates the dialog lazily once and reuses it on later clicks.
        if (host.pendingDialogFragment == null) {
            host.pendingDialogFragment = new InviteInfoDialog();
        }
        // Skips showing when t0 reports true, avoiding a second show of the same dialog.
        if (!host.pendingDialogFragment.t0()) {
            host.hideToolsFragment();
            host.pendingDialogFragment.show(host.activity.H());
        }
    }

    public ParticipantsClickListener(ClassRoomPage host) {
        this.host = host;
    }
}

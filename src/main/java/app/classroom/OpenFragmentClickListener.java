package app.classroom;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.room.dialog.MembersDialog;

/**
 * Opens the members dialog, reusing an existing fragment under its class-name tag.
 */
public final class OpenFragmentClickListener implements View.OnClickListener {
    public final ClassRoomView host;

    @Override
    public final void onClick(View it) {
        // Built once; its dismiss listener is the host callback.
        if (host.membersDialog == null) {
            host.membersDialog = new MembersDialog();
            host.membersDialog.dismissListener = host.callback;
        }

        // Does nothing when t0 is true, so taps do not open it twice.
        if (!host.membersDialog.t0()) {
            host.hideBottomOps();
            Fragment dialog = host.membersDialog;
            a.l.a.j manager = host.activity.H();
            a.l.a.s transaction = manager.a();
            String tag = MembersDialog.class.getSimpleName();
            // Reuses the fragment already registered under its class name, otherwise adds it with that tag.
            if (dialog.n0() && manager.c(tag) != null) {
                transaction.f(dialog);
            } else {
                transaction.d(0, dialog, tag, 1);
            }
            transaction.c();
            manager.b();
        }
    }

    public OpenFragmentClickListener(ClassRoomView host) {
        this.host = host;
    }
}

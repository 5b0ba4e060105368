package app.classroom;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

        // Does nothing while it is visible, so taps do not open it twice.
        if (!host.membersDialog.isVisible()) {
            host.hideBottomOps();
            Fragment dialog = host.membersDialog;
            FragmentManager manager = host.activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            String tag = MembersDialog.class.getSimpleName();
            // Reuses the fragment already registered under its class name, otherwise adds it with that tag.
            if (dialog.isAdded() && manager.findFragmentByTag(tag) != null) {
                transaction.show(dialog);
            } else {
                transaction.add(dialog, tag);
            }
            transaction.commit();
            manager.executePendingTransactions();
        }
    }

    public OpenFragmentClickListener(ClassRoomView host) {
        this.host = host;
    }
}

/*
 * Click handler that shows the logout confirmation dialog. The dialog is built on first use, with
 * its title and confirm listener, and kept on the account fragment.
 */
package app.settings.ui;

import android.view.View;

import com.welvavia.crm.R;

import app.room.dialog.TwoButtonDialog;

public final class LogoutClickListener implements View.OnClickListener {
    public final AccountFragment owner;

    public LogoutClickListener(AccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Later taps reuse the cached dialog, so the title and listener are set only once.
        if (owner.loadingDialog == null) {
            owner.loadingDialog = new TwoButtonDialog(owner.activity, R.style.CommonDialog);
            owner.loadingDialog.setTitle(owner.getString(R.string.confirm_logout));
            owner.loadingDialog.immersive = false;
            owner.loadingDialog.setConfirmListener(new AccountLogoutClickListener(owner));
        }
        owner.loadingDialog.show();
    }
}

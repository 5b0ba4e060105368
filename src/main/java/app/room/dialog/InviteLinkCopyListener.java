package app.room.dialog;

import android.view.View;

import com.welvavia.crm.R;

import app.util.CommonUtils;

/**
 * Copies the invite link, built again at the tap so it follows the current server environment.
 */
public final class InviteLinkCopyListener implements View.OnClickListener {
    public final InviteInfoDialog dialog;

    public InviteLinkCopyListener(InviteInfoDialog inviteInfoDialog) {
        this.dialog = inviteInfoDialog;
    }

    @Override
    public final void onClick(View view) {
        // Shows the same toast as copying the full invite, so both copy actions confirm alike.
        CommonUtils.copyToClipboard(dialog.buildInviteLink());
        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.invite_info_has_copied));
    }
}

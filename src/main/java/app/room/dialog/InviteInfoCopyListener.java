package app.room.dialog;

import android.text.TextUtils;
import android.view.View;

import com.welvavia.crm.R;

import app.room.user.RoomInfo;
import app.util.CommonUtils;

/**
 * Copies the whole invite, one item a line: host name, class id, the password when the room has
 * one, and the invite link.
 */
public final class InviteInfoCopyListener implements View.OnClickListener {
    public final InviteInfoDialog dialog;

    public InviteInfoCopyListener(InviteInfoDialog inviteInfoDialog) {
        this.dialog = inviteInfoDialog;
    }

    @Override
    public final void onClick(View view) {
        // Read at tap time, so the copy follows the dialog's current room.
        RoomInfo room = dialog.room;
        StringBuilder builder = new StringBuilder();
        builder.append(room.hostName).append('\n').append(room.inviteCode).append('\n');
        // A room without a password gets no line for it: four lines become three.
        if (!TextUtils.isEmpty(room.password)) {
            builder.append(room.password).append('\n');
        }
        // The link goes last, with no trailing newline.
        builder.append(dialog.buildInviteLink());
        CommonUtils.copyToClipboard(builder.toString());
        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.invite_info_has_copied));
    }
}

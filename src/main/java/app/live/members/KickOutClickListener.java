/*
 * Removes a class member on a click by sending a user-control command for the captured uid. The
 * command goes through the room session of the adapter's ClassMemberView.
 */
package app.live.members;

import android.view.View;

import app.room.control.RoomMirodexController;
import app.mirodex.callback.AppLog;

import com.welvavia.crm.room.members.ClassMemberView;

import java.util.Locale;
import java.util.Objects;

public final class KickOutClickListener implements View.OnClickListener {
    public final ClassMemberAdapter memberView;
    public final Integer uid;

    public KickOutClickListener(ClassMemberAdapter memberView, Integer uid) {
        this.memberView = memberView;
        this.uid = uid;
    }

    @Override
    public final void onClick(View v) {
        RoomMirodexController roomSession = memberView.memberView.getRoomSession();
        // Unboxing throws NullPointerException if the captured uid is null.
        int uid = this.uid;
        // This fails with NullPointerException before logging if the view has no room session.
        Objects.requireNonNull(roomSession);
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "kitoutUser, uid=%s" , uid));
        roomSession.setUserCtrl(3, uid, 8);
    }
}

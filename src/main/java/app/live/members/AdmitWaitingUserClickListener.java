/*
 * Handles the admit button on a waiting-room row built by ClassWaitingAdapter. It asks that
 * adapter's ClassMemberView to admit the uid captured when the row was bound.
 */
package app.live.members;

import android.view.View;

import com.welvavia.crm.room.members.ClassMemberView;

public final class AdmitWaitingUserClickListener implements View.OnClickListener {
    public final ClassWaitingAdapter waitingAdapter;
    public final Integer uid;

    public AdmitWaitingUserClickListener(ClassWaitingAdapter waitingAdapter, Integer uid) {
        this.waitingAdapter = waitingAdapter;
        this.uid = uid;
    }

    @Override
    public final void onClick(View v) {
        waitingAdapter.memberView.admitUser(uid);
    }
}

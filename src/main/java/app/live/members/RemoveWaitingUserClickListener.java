/*
 * Handles the remove button on a waiting-room row built by ClassWaitingAdapter. It asks that
 * adapter's ClassMemberView to remove the uid captured when the row was bound.
 */
package app.live.members;

import android.view.View;

import com.welvavia.crm.room.members.ClassMemberView;

public final class RemoveWaitingUserClickListener implements View.OnClickListener {
    public final ClassWaitingAdapter waitingAdapter;
    public final Integer uid;

    public RemoveWaitingUserClickListener(ClassWaitingAdapter waitingAdapter, Integer uid) {
        this.waitingAdapter = waitingAdapter;
        this.uid = uid;
    }

    @Override
    public final void onClick(View v) {
        waitingAdapter.memberView.removeUser(uid);
    }
}

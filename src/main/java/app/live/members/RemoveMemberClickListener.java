package app.live.members;

import android.view.View;

import com.welvavia.crm.room.members.MembersView;

/**
 * Remove button on a waiting row, which removes the user with removeUser.
 */
public final class RemoveMemberClickListener implements View.OnClickListener {
    public final WaitingMembersAdapter adapter;
    public final Integer uid;

    public RemoveMemberClickListener(WaitingMembersAdapter adapter, Integer uid) {
        this.adapter = adapter;
        this.uid = uid;
    }

    @Override
    public final void onClick(View v) {
        MembersView.removeUser(adapter.memberView, uid);
    }
}

/*
 * Handles the admit button on a waiting row. It admits the captured uid through
 * MembersView.setUserAdmitted, using the MembersView held by the adapter that bound the row.
 */
package app.live.members;

import android.view.View;

import com.welvavia.crm.room.members.MembersView;

public final class AdmitMemberClickListener implements View.OnClickListener {
    public final WaitingMembersAdapter adapter;
    public final Integer uid;

    public AdmitMemberClickListener(WaitingMembersAdapter adapter, Integer uid) {
        this.adapter = adapter;
        this.uid = uid;
    }

    @Override
    public final void onClick(View v) {
        MembersView.setUserAdmitted(adapter.memberView, uid);
    }
}

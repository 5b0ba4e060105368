/*
 * Binds each waiting uid to a row with the name from MembersView's waiting map, plus admit and
 * remove listeners for that uid.
 */
package app.live.members;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.mirodex.callback.MirodexListener;

import com.welvavia.crm.R;
import com.welvavia.crm.room.members.MembersView;

import java.util.List;

public class WaitingMembersAdapter extends BaseRecyclerAdapter {
    public final MembersView memberView;

    public WaitingMembersAdapter(MembersView memberView, List<?> data, int layoutID) {
        super(data, layoutID);
        this.memberView = memberView;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, Object data) {
        Integer uid = (Integer) data;
        // The uid must be in the waiting map, because its entry is read without a null check.
        holder.setText(R.id.tv_name, ((MirodexListener.UserInfo) MembersView.waitUsersMapOf(memberView).get(uid)).name);
        // Listeners are rebuilt on every bind, so a reused row acts on its current uid and not one
        // from an earlier bind.
        holder.setOnClick(R.id.btn_wait_admit, new AdmitMemberClickListener(this, uid));
        holder.setOnClick(R.id.btn_wait_remove, new RemoveMemberClickListener(this, uid));
    }
}

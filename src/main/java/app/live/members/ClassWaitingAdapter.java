/*
 * Binds each waiting uid to a row with the user's name from the ClassMemberView's waiting map,
 * plus admit and remove click listeners for that uid.
 */
package app.live.members;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.mirodex.callback.MirodexListener;

import com.welvavia.crm.R;
import com.welvavia.crm.room.members.ClassMemberView;

import java.util.List;

public class ClassWaitingAdapter extends BaseRecyclerAdapter {

    public final ClassMemberView memberView;

    public ClassWaitingAdapter(ClassMemberView memberView, List<?> data, int layoutID) {
        super(data, layoutID);
        this.memberView = memberView;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, Object data) {
        Integer uid = (Integer) data;
        // The uid must be in getWaitUsersMap when the row is bound, because the entry's name is
        // read directly.
        holder.setText(R.id.tv_name, ((MirodexListener.UserInfo) memberView.getWaitUsersMap().get(uid)).name);
        // New listeners are made on every bind, so a recycled row always acts on its current uid.
        holder.setOnClick(R.id.btn_wait_admit, new AdmitWaitingUserClickListener(this, uid));
        holder.setOnClick(R.id.btn_wait_remove, new RemoveWaitingUserClickListener(this, uid));
    }
}

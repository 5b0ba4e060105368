/*
 * Binds each user id in the hands list to a row showing the user's name, an avatar and a
 * put-on-stage button. User details are looked up by id in the controller's userStates map at bind
 * time. Each button gets a PutOnStageListener that holds the adapter, that user and the id.
 */
package app.room.dialog;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvavia.crm.R;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.room.control.RoomMirodexController;
import app.room.user.UserInfo;
import app.mirodex.callback.AppLog;

import java.util.HashMap;
import java.util.List;

public class HandsListAdapter extends BaseRecyclerAdapter<Integer> {
    public final HandsListDialog dialog;

    public HandsListAdapter(HandsListDialog dialog, List<Integer> list, int i) {
        super(list, i);
        this.dialog = dialog;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int i, Integer num) {
        RoomMirodexController controller = RoomMirodexController.instance;
        // Without a controller an empty map is used, so every lookup yields null and the row is
        // left unbound; an id with no entry is only logged.
        UserInfo userInfo = (UserInfo) (controller != null ? controller.userStates : new HashMap<>()).get(num);
        if (userInfo == null) {
            AppLog.error("LOG_TAG_DEBUG", "hand list dialog onCreateItemView found user=null, uid=" + num);
        } else {
            viewHolder.setText(R.id.tv_name, userInfo.name);
            ImageView imageView = (ImageView) viewHolder.findView(R.id.iv_avatar);
            String avatar = null;
            if (!TextUtils.isEmpty(avatar)) {
                Glide.with(dialog.getContext()).load(avatar).apply(dialog.sizeHolder).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_member_avatar);
            }
            viewHolder.findView(R.id.btn_put_on_stage).setOnClickListener(new PutOnStageListener(this, userInfo, num));
        }
    }
}

/*
 * Binds each uid in the members list to a row with a name, an avatar and camera and mic switches.
 * The user comes from MembersView's user map, and a missing uid returns early. With a room
 * session, switch listeners are bound and the switches follow the session's stageUids and
 * audioUids. Without a session they follow the member's own isVideoStart and isAudioStart.
 */
package app.live.members;

import android.text.TextUtils;
import android.widget.ImageView;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.room.user.UserInfo;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.members.MembersView;
import com.welvavia.crm.views.AppSwitch;

import java.util.List;
import java.util.Locale;

public class MembersAdapter extends BaseRecyclerAdapter {
    public final MembersView memberView;

    public MembersAdapter(MembersView memberView, List<?> data, int layoutID) {
        super(data, layoutID);
        this.memberView = memberView;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, Object data) {
        Integer uid = (Integer) data;
        final UserInfo member = (UserInfo) MembersView.userMapOf(memberView).get(uid);
        if (member == null) {
            return;
        }
        String name = member.name;
        // Only identity 9 gets a bracketed role suffix; every other member shows the bare name.
        if (member.identity == 9) {
            final String espTxt = CommonUtils.getStringById(R.string.str_identity_teacher);
            name += String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.text_brackets), espTxt);
        }
        holder.setText(R.id.tv_name, name);

        ImageView icAvatar = (ImageView) holder.findView(R.id.iv_avatar);
        String avatar = null;

        if (!TextUtils.isEmpty(avatar)) {
            CommonUtils.getAppComponent(memberView.getContext())
                    .load(avatar)
                    .apply(memberView.avatarOptions)
                    .into(icAvatar);
        } else {
            icAvatar.setImageResource(R.drawable.ic_member_avatar);
        }

        final AppSwitch swVideo = (AppSwitch) holder.findView(R.id.switch_camera);
        final AppSwitch swAudio = (AppSwitch) holder.findView(R.id.switch_mic);
        if (MembersView.roomSessionOf(memberView) != null) {
            MembersView.bindMediaSwitches(memberView, member, swVideo, swAudio);

            // The camera is on exactly when the uid is in stageUids. For example, a member on
            // stage but not in audioUids shows camera on and mic off.
            swVideo.setTurnOn(MembersView.roomSessionOf(memberView).stageUids.contains(member.uid));
            // The audio switch reflects audioUids.
            swAudio.setTurnOn(MembersView.roomSessionOf(memberView).audioUids.contains(member.uid));
        } else {
            // Without a session, the flags stored on the UserInfo decide both switches.
            swVideo.setTurnOn(member.isVideoStart);
            swAudio.setTurnOn(member.isAudioStart);
        }
    }
}

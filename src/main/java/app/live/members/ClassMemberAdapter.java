/*
 * Binds each uid in the class member list to a row with a name, an avatar, five permission
 * switches and a remove button. For each row it looks the user up in the ClassMemberView's user
 * map. It then works out which controls are enabled from the member's role and the viewer's
 * privileges, and which of those are clickable. Each enabled switch is set from one bit of the
 * member's state_bits, and listeners are attached only when clicks are allowed.
 */
package app.live.members;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.room.control.RoomMirodexController;
import app.room.user.UserInfo;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.members.ClassMemberView;

import java.util.List;
import java.util.Locale;

public class ClassMemberAdapter extends BaseRecyclerAdapter {

    public final ClassMemberView memberView;

    public ClassMemberAdapter(ClassMemberView memberView, List<?> data, int layoutID) {
        super(data, layoutID);
        this.memberView = memberView;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, Object data) {
        Integer uid = (Integer) data;
        AppLog.debug("onCreateItemView", "position=" + position + ", uid=" + uid);
        // If the uid is missing from the user map, the method returns and leaves the holder
        // unchanged.
        final UserInfo member = (UserInfo) memberView.getUserMap().get(uid);
        if (member == null) {
            return;
        }
        String name = member.name;
        if (member.isAssistant() || member.isTeacher()) {
            // Only teachers and assistants get a bracketed role suffix. Identity 9 reads as
            // teacher, and any other identity among these reads as co-host.
            final String espTxt = CommonUtils.getStringById(member.identity == 9 ? R.string.str_identity_teacher : R.string.str_identity_cohost);
            name += String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.text_brackets), espTxt);
        }
        holder.setText(R.id.tv_name, name);
        ImageView ivAvatar = (ImageView) holder.findView(R.id.iv_avatar);
        String avatar = null;

        if (!TextUtils.isEmpty(avatar)) {
            CommonUtils.getAppComponent(memberView.getContext())
                    .load(avatar)
                    .apply(memberView.imageOptions)
                    .into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.drawable.ic_member_avatar);
        }

        final CheckBox swStage = (CheckBox) holder.findView(R.id.switch_stage);
        final CheckBox swAuthPen = (CheckBox) holder.findView(R.id.switch_auth_pen);
        final CheckBox swAuth = (CheckBox) holder.findView(R.id.switch_auth);
        final CheckBox swMic = (CheckBox) holder.findView(R.id.switch_mic);
        final CheckBox swChat = (CheckBox) holder.findView(R.id.switch_chat);
        final Button kickBtn = (Button) holder.findView(R.id.btn_remove);
        kickBtn.setVisibility(memberView.identity == 9 || memberView.identity == 10 ? View.VISIBLE : View.GONE);

        // This is true only on the viewer's own row, when the viewer is privileged and the row's
        // member is not an assistant.
        final boolean forceClosed = memberView.isPrivileged() && !member.isAssistant() && memberView.getMyUid() == member.uid;
        // A host can control stage and mic, and so can anyone on that own row or on the row of a
        // member who is neither assistant nor teacher. For example, a non-host looking at another
        // user's assistant row gets both disabled.
        boolean swCanControl =
                memberView.isHost
                        || forceClosed
                        || !member.isAssistant() && !member.isTeacher();
        swStage.setEnabled(swCanControl);
        swMic.setEnabled(swCanControl);
        // Pen, auth, chat and remove also need the class to be open and a member who is neither
        // assistant nor teacher. The own-row exception therefore never enables them for a teacher.
        boolean penCanControl = memberView.isClassOpen && swCanControl && !member.isAssistant() && !member.isTeacher();
        swAuthPen.setEnabled(penCanControl);
        swAuth.setEnabled(penCanControl);
        swChat.setEnabled(penCanControl);
        kickBtn.setEnabled(penCanControl);

        RoomMirodexController roomSession = memberView.getRoomSession();
        // Clicks also need a local user whose identity is not 3, and a viewer who is privileged or
        // host. A switch that is enabled but not clickable still shows its state.
        boolean allowClick = roomSession.getIdentity(roomSession.localUid) != 3 && (memberView.isPrivileged() || memberView.isHost);
        swStage.setClickable(allowClick && swStage.isEnabled());
        swAuthPen.setClickable(allowClick && swAuthPen.isEnabled());
        swAuth.setClickable(allowClick && swAuth.isEnabled());
        swMic.setClickable(allowClick && swMic.isEnabled());
        swChat.setClickable(allowClick && swChat.isEnabled());
        kickBtn.setClickable(allowClick && kickBtn.isEnabled());

        // Old listeners are removed before setChecked runs. A recycled holder may still carry a
        // listener for another uid, and setChecked would fire it.
        swStage.setOnCheckedChangeListener(null);
        swAuthPen.setOnCheckedChangeListener(null);
        swAuth.setOnCheckedChangeListener(null);
        swMic.setOnCheckedChangeListener(null);
        swChat.setOnCheckedChangeListener(null);
        kickBtn.setOnClickListener(null);

        // Each switch reads its own bit: 2 stage, 16 auth, 64 pen, 1 mic, 4 chat. For example,
        // state_bits 3 checks only stage and mic.
        boolean isVideo = CommonUtils.hasFlag(member.state_bits, 2);
        // A disabled switch keeps whatever checked state the holder already had and gets no
        // listener.
        if (swStage.isEnabled()) {
            swStage.setChecked(isVideo);
            if (allowClick) {
                memberView.bindSwitchListener(swStage, uid);
            }
        }

        if (swAuth.isEnabled()) {
            swAuth.setChecked(CommonUtils.hasFlag(member.state_bits, 16));
            if (allowClick) {
                memberView.bindSwitchListener(swAuth, uid);
            }
        }

        if (swAuthPen.isEnabled()) {
            swAuthPen.setChecked(CommonUtils.hasFlag(member.state_bits, 64));
            if (allowClick) {
                memberView.bindSwitchListener(swAuthPen, uid);
            }
        }

        if (swMic.isEnabled()) {
            swMic.setChecked(CommonUtils.hasFlag(member.state_bits, 1));
            if (allowClick) {
                memberView.bindSwitchListener(swMic, uid);
            }
        }

        if (swChat.isEnabled()) {
            swChat.setChecked(CommonUtils.hasFlag(member.state_bits, 4));
            if (allowClick) {
                memberView.bindSwitchListener(swChat, uid);
            }
        }

        // The kick listener is attached only when the button is both enabled and clickable;
        // otherwise it stays null from the reset above.
        if (allowClick && kickBtn.isEnabled()) {
            kickBtn.setOnClickListener(new KickOutClickListener(this, uid));
        }
    }
}

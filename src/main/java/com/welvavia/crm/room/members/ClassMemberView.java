/*
 * Builds a member-management panel from the room controller singleton. The constructor reads the
 * local user's role, wires host-only controls, and fills a members list that puts selected
 * identities first, plus a waiting list for host or privileged users. The view registers as a
 * controller listener, and its callbacks edit the two adapters' lists in place and refresh their
 * titles on joins, removals and state changes. Row switch toggles are reset to the user's current
 * state bit and, when they differ from it, sent to the controller as requests. The listener is
 * removed on detach.
 */
package com.welvavia.crm.room.members;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.base.BaseRecyclerAdapter;
import app.cache.DebouncedClickListener;
import app.room.control.RoomMirodexController;
import app.live.members.ClassMemberAdapter;
import app.live.members.ClassMemberTabListener;
import app.live.members.ClassWaitingAdapter;
import app.live.members.ClassWaitingTabListener;
import app.listener.ClassMemberListener;
import app.room.user.UserInfo;
import app.room.dialog.ClassMembersDialog;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welvavia.crm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ClassMemberView extends FrameLayout implements RoomMirodexController.Listener {

    /**
     * Adapter for the members list; its data list holds the ordering that the join and leave
     * callbacks edit in place.
     */
    public BaseRecyclerAdapter<Integer> memberData;

    /**
     * Created only for host or privileged users and null otherwise, which the waiting callbacks
     * and canCloseWaitRoom check.
     */
    public BaseRecyclerAdapter<Integer> waitingMemberData;
    public View membersContainer;
    public View carouselView;
    public SwitchCompat carouselSwitch;
    public RecyclerView membersList;
    public RecyclerView waitingMembersList;
    public TextView membersTitle;
    // features for host
    public View waitingRoomView;
    public TextView waitingRoomTitle;
    public boolean isHost;
    public boolean isClassOpen;

    /**
     * Identity and uid of the local user, copied once from the controller in the constructor;
     * identity alone decides isPrivileged.
     */
    public int identity;
    public int myUid;

    /**
     * Glide options for avatars: a placeholder and error drawable, data disk caching, and a center
     * crop with rounded corners.
     */
    public RequestOptions imageOptions;
    /**
     * When set, it must be a ClassMembersDialog, because close and more clicks cast it to that
     * type.
     */
    public ClassMemberListener eventListener;

    public final DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Close and more taps are forwarded to the dialog, and nothing happens when no
            // listener is set.
            if (v.getId() == R.id.btn_close || v.getId() == R.id.btn_more) {
                if (eventListener != null) {
                    ((ClassMembersDialog) eventListener).onClick(v);
                }
            } else if (v.getId() == R.id.btn_all_mute) {
                // Mute-all passes false because setAllMute's parameter means unmute.
                setAllMute(false);
            } else if (v.getId() == R.id.btn_all_unmute) {
                setAllMute(true);
            } else if (v.getId() == R.id.btn_carousel) {
                // The switch is first reset to the controller's current value, so a rejected tap
                // leaves it unchanged; the request below asks for the inverse of this value.
                boolean isOn = getRoomSession().loopCastEnabled;

                carouselSwitch.setChecked(isOn);

                // Role state 3 is rejected with a toast before any request is sent.
                if (getRoomSession().roleState == 3) {
                    CommonUtils.showShortToast(
                        CommonUtils.getStringById(R.string.alert_public_class_nonsupport_loop)
                    );

                    return;
                }

                // Inside a group, turning the carousel on is refused, but turning it off is still
                // allowed.
                if (getRoomSession().isInGroup() && !isOn) {
                    CommonUtils.showShortToast(
                        CommonUtils.getStringById(R.string.net_set_loop_failed)
                    );
                    return;
                }

                getRoomSession().setLoopCast(!isOn);
            }
        }
    };

    public ClassMemberView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        inflate(context, R.layout.view_class_members_manage, this);

        RoomMirodexController session = getRoomSession();

        // Role fields are set only when a controller exists; otherwise they keep zero or false,
        // and isPrivileged is false as well.
        if (session != null) {
            session.addListener(this);
            identity = getRoomSession().getSelfUserState().identity;
            myUid = session.localUid;
            // Host means the local uid equals the controller's host uid.
            isHost = (session.hostUid == myUid);
            isClassOpen = !session.isPrimaryRole();
        }

        RequestOptions opts = new RequestOptions()
            .placeholder(R.drawable.ic_member_avatar)
            .error(R.drawable.ic_member_avatar)
            .diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestOptions roundedOptions;
        // Applies a center crop and then rounded corners whose 15dp radius is converted to pixels.
        roundedOptions = opts.transform(
            new CenterCrop(),
            new RoundedCorners(
                CommonUtils.getDimensionPixelSize2(R.dimen.dp_15)
            )
        );
        imageOptions = roundedOptions;

        findViewById(R.id.btn_close).setOnClickListener(clickListener);
        carouselView = findViewById(R.id.btn_carousel);
        carouselSwitch = findViewById(R.id.switch_carousel);

        membersContainer = findViewById(R.id.v_members_container);
        membersTitle = findViewById(R.id.tv_members_title);
        membersList = findViewById(R.id.rv_members);

        // Host and privileged users get the waiting room, carousel, batch mute and admit or
        // remove-all buttons; for everyone else the host feature group is hidden.
        if (isHost || isPrivileged()) {
            waitingRoomView = findViewById(R.id.v_waiting_room);
            waitingRoomTitle = findViewById(R.id.tv_waiting_room);
            waitingMembersList = findViewById(R.id.rv_waiting_members);

            findViewById(R.id.v_carousel).setVisibility(VISIBLE);

            carouselView.setOnClickListener(clickListener);
            carouselSwitch.setChecked(getRoomSession().loopCastEnabled);

            findViewById(R.id.btn_more).setOnClickListener(clickListener);
            findViewById(R.id.btn_all_mute).setOnClickListener(clickListener);
            findViewById(R.id.btn_all_unmute).setOnClickListener(clickListener);

            findViewById(R.id.btn_all_in).setOnClickListener(this::allowAllWaiting);
            findViewById(R.id.btn_all_out).setOnClickListener(this::removeAllWaiting);

            membersTitle.setOnClickListener(new ClassMemberTabListener(this));
            waitingRoomTitle.setOnClickListener(new ClassWaitingTabListener(this));
        } else {
            findViewById(R.id.v_host_features).setVisibility(GONE);
        }

        // A copy of the map's keys, so the removals below never touch the controller's map.
        final ArrayList<Integer> userIds = new ArrayList<>(getUserMap().keySet());
        final ArrayList<Integer> orderedIds = new ArrayList<>();

        // An explicit iterator allows removal while walking: identities 9 and 10 move to
        // orderedIds, identity 3 is dropped, and users missing from the map stay. For example,
        // keys 4, 7 and 2 with identities 3, 10 and 1 leave userIds as [2] and orderedIds as [7],
        // and the later prepend gives [7, 2].
        for(Iterator<Integer> iterator = userIds.iterator(); iterator.hasNext();) {
            Integer userId = iterator.next();
            UserInfo user = getUserMap().get(userId);

            if (user == null) {
                continue;
            }

            if (user.identity == 9 || user.identity == 10) {
                orderedIds.add(userId);
                iterator.remove();
            } else if (user.identity == 3) {
                iterator.remove();
            }
        }

        int teacherId = getTeacherId();
        int teacherPos;

        // The host moves to the front only when it is among the moved users but not first; indexOf
        // returns -1 when it is absent, and then nothing changes.
        if ((teacherPos = orderedIds.indexOf(teacherId)) > 0) {
            orderedIds.remove(teacherPos);
            orderedIds.add(0, teacherId);
        }

        // 确保老师，副老师和助教靠前
        userIds.addAll(0, orderedIds);
        // orderedIds serves only as a temporary buffer for this ordering.
        orderedIds.clear();

        // A zero change duration makes row updates from onUserEventDispatched redraw without the
        // default cross-fade.
        membersList.getItemAnimator().setChangeDuration(0);
        memberData = new ClassMemberAdapter(this, userIds, R.layout.item_class_members);
        membersList.setAdapter(memberData);
        refreshMemberTitle();

        if (isHost || isPrivileged()) {
            // The waiting list is seeded from the keys of the controller's offlineStates map.
            ArrayList<Integer> waitIds = new ArrayList<>(getWaitUsersMap().keySet());
            waitingMemberData = new ClassWaitingAdapter(this, waitIds, R.layout.item_waitings);
            waitingMembersList.getItemAnimator().setChangeDuration(0);
            waitingMembersList.setAdapter(waitingMemberData);
            refreshWaitTitle();
        }

        // Fires the members title's click listener, which is set only for host or privileged
        // users, so the members tab starts selected.
        membersTitle.performClick();
    }

    /**
     * Shows a toast for the requested action, then sends one room-wide request with target uid 0,
     * using action 5 to unmute and 6 to mute.
     */
    private void setAllMute(boolean isUnMute) {
        CommonUtils.showShortToast(CommonUtils.getStringById(
            isUnMute ? R.string.request_all_unmute : R.string.request_all_mute
        ));

        int action = isUnMute ? 5 : 6;
        getRoomSession().setUserCtrl(action, 0, 2);
    }

    /**
     * Each switch is forced back to the user's current bit before any request is made. The bits
     * used are 2 for stage, 16 for auth, 1 for mic, 4 for chat and 64 for pen. That setChecked
     * re-enters this method through the listener with isChecked equal to the bit, so the re-entry
     * sends nothing.
     */
    public void onUserSwitchChanged(Integer userId, CompoundButton button, boolean isChecked) {
        UserInfo user = getUserMap().get(userId);
        // Users no longer in the map are ignored, and the switch keeps the tapped state.
        if (user == null) return;
        int targetId = button.getId();

        if (targetId == R.id.switch_stage) {
            boolean isStage = CommonUtils.hasFlag(user.state_bits, 2);
            button.setChecked(isStage);
            if (isStage != isChecked) getRoomSession().changeUserStage(userId, isChecked);
        } else if (targetId == R.id.switch_auth) {
            boolean isBigAuth = CommonUtils.hasFlag(user.state_bits, 16);
            button.setChecked(isBigAuth);
            if (isBigAuth != isChecked) {
                // While isViewReady is true, auth changes are refused with a toast instead of a
                // request.
                if (getRoomSession().isViewReady()) {
                    CommonUtils.showShortToast(CommonUtils.getStringById(R.string.answering_not_auth));
                } else {
                    getRoomSession().changeUserBigAuth(userId, isChecked);
                }
            }
        } else if (targetId == R.id.switch_mic) {
            boolean isAudio = CommonUtils.hasFlag(user.state_bits, 1);
            button.setChecked(isAudio);
            if (isAudio != isChecked) getRoomSession().updateViewUserAudio(userId, isChecked);
        } else if (targetId == R.id.switch_chat) {
            boolean isChat = CommonUtils.hasFlag(user.state_bits, 4);
            button.setChecked(isChat);
            if (isChat != isChecked) {
                RoomMirodexController roomSession = getRoomSession();
                AppLog.debug("LOG_MIRODEX",
                    String.format(Locale.getDefault(), "changeUserChatState, isChat=%s", isChecked));
                // Chat goes through setUserCtrl with action 3 to enable and 4 to disable, targeted
                // at this user.
                roomSession.setUserCtrl(isChecked ? 3 : 4, userId, 4);
            }
        } else if (targetId == R.id.switch_auth_pen) {
            boolean isPenAuth = CommonUtils.hasFlag(user.state_bits, 64);
            button.setChecked(isPenAuth);
            if (isPenAuth != isChecked) {
                if (getRoomSession().isViewReady()) {
                    CommonUtils.showShortToast(CommonUtils.getStringById(R.string.answering_not_auth));
                } else {
                    getRoomSession().changeUserPenAuth(userId, isChecked);
                }
            }
        }
    }

    /**
     * Only host and privileged users get a listener, so toggling the box does nothing here for
     * anyone else.
     */
    public void bindSwitchListener(CheckBox box, Integer userId) {
        if (isHost || isPrivileged()) {
            box.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onUserSwitchChanged(userId, buttonView, isChecked));
        }
    }

    /**
     * removeUser and admitUser send the same per-user requests as the remove-all and allow-all
     * loops, and do nothing without a controller.
     */
    public void removeUser(int userId) {
        if (getRoomSession() != null) {
            getRoomSession().setUserCtrl(3, userId, 8);
        }
    }

    public void admitUser(int userId) {
        if (getRoomSession() != null) {
            getRoomSession().setUserCtrl(4, userId, 16384);
        }
    }

    /**
     * Sends one admit request for each id currently in the waiting adapter's list. The button is
     * disabled only for the duration of this synchronous loop.
     */
    public void allowAllWaiting(View v) {
        v.setEnabled(false);

        for (Integer userId : waitingMemberData.data) {
            if (getRoomSession() != null) {
                getRoomSession().setUserCtrl(4, userId, 16384);
            }
        }

        v.setEnabled(true);
    }

    public void removeAllWaiting(View v) {
        v.setEnabled(false);

        for (Integer userId : waitingMemberData.data) {
            if (getRoomSession() != null) {
                getRoomSession().setUserCtrl(3, userId, 8);
            }
        }

        v.setEnabled(true);
    }

    /**
     * Builds the role label followed by the member count in the text_brackets format, so 12 users
     * fill that pattern with 12. A locked suffix is appended while isAudioOn is true.
     */
    private void refreshMemberTitle() {
        List<Integer> allUsers = memberData.data;
        StringBuilder sb = new StringBuilder(CommonUtils.getStringById(isHost ? R.string.manage_memebers : R.string.attendees));

        sb.append(String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.text_brackets), allUsers.size()));

        if (getRoomSession().isAudioOn()) {
            sb.append(String.format(Locale.getDefault(), "（%s）", CommonUtils.getStringById(R.string.str_class_locked)));
        }

        membersTitle.setText(sb.toString());
    }

    /**
     * When canCloseWaitRoom holds, the waiting tab is hidden and the members tab is selected.
     * Otherwise the tab shows its label, adding a count only when it is above zero.
     */
    private void refreshWaitTitle() {
        List<Integer> allUsers = new ArrayList<>();

        if (waitingMemberData != null) {
            allUsers.addAll(waitingMemberData.data);
        }

        boolean isPenUsed = getRoomSession().isDrawEnabled();
        boolean isTitleChange = canCloseWaitRoom();

        if (!isPenUsed && isTitleChange) {

            if (isTitleChange) {
                if (waitingRoomTitle != null) {
                    waitingRoomTitle.setVisibility(GONE);
                }
                membersTitle.performClick();
            }
        } else {
            StringBuilder sb = new StringBuilder(CommonUtils.getStringById(R.string.waiting_room));

            if (allUsers.size() > 0) {
                sb.append(String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.text_brackets), allUsers.size()));
            }

            if (waitingRoomTitle != null) {
                waitingRoomTitle.setVisibility(VISIBLE);
                waitingRoomTitle.setText(sb.toString());
            }
        }

        // Colours change only while the members container is visible: the members title turns
        // white when the waiting tab is hidden and takes the theme colour otherwise.
        if (membersContainer.getVisibility() == VISIBLE && waitingRoomTitle != null) {
            membersTitle.setTextColor(CommonUtils.getColor(isTitleChange ? R.color.white : R.color.theme_color));
            waitingRoomTitle.setTextColor(CommonUtils.getColor(R.color.white));
        }
    }

    /**
     * 判断是否为特殊角色
     * @return 是否为特殊角色
     */
    public boolean isPrivileged() {
        // Identity 10 is also one of the identities the constructor moves to the front of the
        // member list.
        return identity == 10;
    }

    /**
     * 判断是否可以关闭等候室
     */
    public boolean canCloseWaitRoom() {
        // A null adapter, as in a non-host view, counts as having no waiting users.
        boolean hasWaitingUsers = waitingMemberData != null

                ? !waitingMemberData.data.isEmpty()

                : false;

        return !getRoomSession().isDrawEnabled() && !hasWaitingUsers;
    }

    public RoomMirodexController getRoomSession() {
        return RoomMirodexController.instance;
    }

    public int getMyUid() {
        return myUid;
    }

    private int getTeacherId() {
        if (getRoomSession() != null) {
            return getRoomSession().hostUid;
        }
        return -1;
    }

    /**
     * Returns the controller's live map, or a new empty map when there is no controller, so
     * callers never get null.
     */
    public Map<Integer, UserInfo> getUserMap() {
        if (getRoomSession() != null) {
            return getRoomSession().userStates;
        }
        return new HashMap<>();
    }

    public Map<Integer, UserInfo> getWaitUsersMap() {
        if (getRoomSession() != null) {
            return getRoomSession().offlineStates;
        }
        return new HashMap<>();
    }

    public void setOnEventListener(ClassMemberListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        // Re-syncs the carousel switch on every attach, because loop cast may have changed while
        // the view was detached.
        super.onAttachedToWindow();

        if (carouselSwitch != null) {
            carouselSwitch.setChecked(getRoomSession().loopCastEnabled);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration happens only in the constructor, so once detached this view gets no further
        // callbacks, even if it is attached again.
        getRoomSession().listeners.remove(this);
    }

    @Override
    public void onUserStateAdded(int userId) {
        // New users are placed by the constructor's priority: the host at index 0, other teachers
        // right after the host, and everyone else at the end; duplicates are ignored. When the
        // host is not listed, indexOf gives -1, so a teacher lands at index 0.
        List<Integer> allUsers = memberData.data;

        if (!allUsers.contains(userId)) {
            int teacherId = getTeacherId();

            if (userId == teacherId) {
                allUsers.add(0, userId);
            } else {
                UserInfo user = getUserMap().get(userId);

                if (user != null && user.isTeacher()) {
                    allUsers.add(allUsers.indexOf(teacherId)+1, userId);
                } else {
                    allUsers.add(userId);
                }
            }

            // The position is looked up after the insert, so it matches whichever branch placed
            // the user.
            memberData.notifyItemInserted(allUsers.indexOf(userId));
            refreshMemberTitle();
        }
    }

    @Override
    public void onUserStateRemoved(int userId) {
        List<Integer> allUsers = memberData.data;
        int index = allUsers.indexOf(userId);

        if (index != -1) {
            allUsers.remove(index);
            memberData.notifyItemRemoved(index);
            refreshMemberTitle();
        }
    }

    @Override
    public void onUserEventDispatched(int userId) {
        // Only rows already listed are redrawn; unknown ids are ignored.
        List<Integer> allUsers = memberData.data;
        int index = allUsers.indexOf(userId);

        if (index != -1){
            memberData.notifyItemChanged(index);
        }
    }

    /**
     * A leaving user is appended to the waiting list, so the inserted position is the new last
     * index; duplicates are ignored.
     */
    @Override
    public void onUserLeft(int userId) {
        if (waitingMemberData == null) return;
        List<Integer> allUsers = waitingMemberData.data;
        if (!allUsers.contains(userId)) {
            allUsers.add(userId);
            waitingMemberData.notifyItemInserted(allUsers.size() - 1);
            refreshWaitTitle();
        }
    }

    @Override
    public void onUserRemovedOffline(int userId) {
        if (waitingMemberData == null) return;
        List<Integer> allUsers = waitingMemberData.data;
        int index = allUsers.indexOf(userId);

        if (index != -1) {
            allUsers.remove(index);
            waitingMemberData.notifyItemRemoved(index);
            refreshWaitTitle();
        }
    }

    @Override
    public void onPenChanged() {
        refreshWaitTitle();
    }

    @Override
    public void onMeetingModeChanged() {
        refreshMemberTitle();
    }

    @Override
    public void onLoopCastChanged(boolean isOn) {
        // Skips setChecked when the switch already matches the reported value.
        if (isOn != carouselSwitch.isChecked()) {
            carouselSwitch.setChecked(isOn);
        }
    }
}

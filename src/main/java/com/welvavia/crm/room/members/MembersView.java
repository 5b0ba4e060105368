/*
 * A side panel that lists the room's members and, when the local user is the host, a waiting list
 * with bulk admit and remove buttons. It reads the session from the controller singleton, copies
 * uid keys from its user and offline maps into two adapters, and registers itself as a controller
 * listener so add and remove callbacks keep those lists and their count titles in step. On detach
 * it unregisters that listener. Close and host buttons forward clicks through a debounced listener
 * to whatever RoomEventSource was set. Enter and exit slide animations play on each visibility
 * change.
 */
package com.welvavia.crm.room.members;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.base.BaseRecyclerAdapter;
import app.room.user.UserInfo;
import app.live.members.ShowMemberListTabListener;
import app.live.members.ShowWaitingListTabListener;
import app.live.members.MembersAdapter;
import app.live.members.WaitingMembersAdapter;
import app.live.members.VideoSwitchListener;
import app.live.members.AudioSwitchListener;
import app.live.members.VideoRequestClickListener;
import app.live.members.AudioRequestClickListener;
import app.room.control.RoomMirodexController;
import app.cache.DebouncedClickListener;
import app.util.CommonUtils;
import app.event.RoomEventSource;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welvavia.crm.R;
import com.welvavia.crm.views.AppSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MembersView extends FrameLayout implements RoomMirodexController.Listener {

    public RecyclerView membersList;
    public RecyclerView waitingList;

    public TextView titleView;
    public TextView waitingTitleView;

    public View container;
    public View waitingRoomView;

    public boolean isHost;

    public Animation enterAnimation;
    public Animation exitAnimation;
    public RoomEventSource eventListener;

    public BaseRecyclerAdapter<Integer> memberAdapter;
    public BaseRecyclerAdapter<Integer> waitingAdapter;

    public final RequestOptions avatarOptions;
    {
        // Built in an instance initializer, so the options exist before the constructor body runs.
        // The same drawable serves as placeholder and error image, and the image is center-cropped
        // before the dp_15 corner rounding is applied.
        avatarOptions = new RequestOptions()
                .placeholder(R.drawable.ic_member_avatar)
                .error(R.drawable.ic_member_avatar)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new CenterCrop(), new RoundedCorners(CommonUtils.getDimensionPixelSize(R.dimen.dp_15)));
    }

    public MembersView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        inflate(context, R.layout.view_members_manage, this);

        // The singleton may be null; the view is still built, but isHost stays false and both user
        // maps come back empty.
        RoomMirodexController intent = getRoomSession();
        if (intent != null) {
            intent.addListener(this);
            isHost = intent.hostUid == intent.localUid;
        }

        // sharedClickListener is already set here because field initializers run before the
        // constructor body, whatever their place in the source.
        findViewById(R.id.btn_close).setOnClickListener(sharedClickListener);
        container = findViewById(R.id.v_members_container);

        titleView = findViewById(R.id.tv_members_title);
        membersList = findViewById(R.id.rv_members);
        titleView.setOnClickListener(new ShowWaitingListTabListener(this));

        waitingRoomView = findViewById(R.id.v_waiting_room);
        waitingTitleView = findViewById(R.id.tv_waiting_room);
        waitingList = findViewById(R.id.rv_waiting_members);
        waitingTitleView.setOnClickListener(new ShowMemberListTabListener(this));

        if (isHost) {
            findViewById(R.id.btn_more).setOnClickListener(sharedClickListener);
            findViewById(R.id.btn_all_mute).setOnClickListener(sharedClickListener);
            findViewById(R.id.btn_all_unmute).setOnClickListener(sharedClickListener);
            // Unlike the other host buttons, these two are not debounced and do not go through
            // eventListener; they act on the controller directly.
            findViewById(R.id.btn_all_in).setOnClickListener(this::admitAllWaiting);
            findViewById(R.id.btn_all_out).setOnClickListener(this::removeAllWaiting);
        } else {
            findViewById(R.id.v_host_features).setVisibility(GONE);
        }

        // 成员列表
        ArrayList<Integer> memberList = new ArrayList<>(getUserMap().keySet());
        // Without a session this is -1, which indexOf never finds, so the reorder below is
        // skipped.
        final int teacherId = getTeacherId();
        final int index = memberList.indexOf(teacherId);
        // 老师固定在第一个
        if (index > 0) {
            memberList.remove(index);
            memberList.add(0, teacherId);
        }
        // A zero change duration makes notifyDataSetChanged refreshes appear at once, without the
        // change animation.
        membersList.getItemAnimator().setChangeDuration(0);
        // The callbacks below edit memberAdapter.data in place and then notify, so all later
        // ordering comes from those edits.
        memberAdapter = new MembersAdapter(this, memberList, R.layout.item_members);
        membersList.setAdapter(memberAdapter);
        updateMemberTitle();

        // 等待列表
        if (isHost) {
            // Only the host gets a waiting adapter; for everyone else waitingAdapter stays null,
            // which the offline callbacks check.
            ArrayList<Integer> waitList = new ArrayList<>(getWaitUsersMap().keySet());
            waitingAdapter = new WaitingMembersAdapter(this, waitList, R.layout.item_waitings);
            waitingList.getItemAnimator().setChangeDuration(0);
            waitingList.setAdapter(waitingAdapter);
            updateWaitingTitle();
        }

        // Selects the member tab at start. updateWaitingTitle may already have clicked it when the
        // waiting list was empty.
        titleView.performClick();
    }

    /**
     * The static accessors let the helper listener and adapter classes reach this view's private
     * session getters.
     */
    public static Map<Integer, UserInfo> userMapOf(MembersView view) {
        return view.getUserMap();
    }

    public static RoomMirodexController roomSessionOf(MembersView view) {
        return view.getRoomSession();
    }

    /**
     * Binds only for a host with a live session. The host's own row gets switch listeners with
     * repeat clicks filtered, other rows get request click listeners, and non-hosts get no
     * handlers at all.
     */
    public static void bindMediaSwitches(MembersView view, UserInfo user, AppSwitch videoSwitch, AppSwitch audioSwitch) {
        if (view.isHost && view.getRoomSession() != null) {
            if (user.uid == view.getRoomSession().localUid) {
                videoSwitch.setFilterRepeatClick(true);
                videoSwitch.setSwitchListener(new VideoSwitchListener(view, user));
                audioSwitch.setFilterRepeatClick(true);
                audioSwitch.setSwitchListener(new AudioSwitchListener(view, user));
            } else {
                videoSwitch.setOnClickListener(new VideoRequestClickListener(view, user));
                audioSwitch.setOnClickListener(new AudioRequestClickListener(view, user));
            }
        }
    }

    public static Map<Integer, UserInfo> waitUsersMapOf(MembersView view) {
        return view.getWaitUsersMap();
    }

    /**
     * Read fresh on every call rather than cached, so every caller sees whatever instance is
     * current at that moment.
     */
    private RoomMirodexController getRoomSession() {
        return RoomMirodexController.instance;
    }

    private int getTeacherId() {
        return getRoomSession() != null ? getRoomSession().hostUid : -1;
    }

    private Map<Integer, UserInfo> getUserMap() {
        // The fallback is a new empty map on each call, so anything written to it is lost.
        return getRoomSession() != null ? getRoomSession().userStates : new HashMap<>();
    }

    private Map<Integer, UserInfo> getWaitUsersMap() {
        return getRoomSession() != null ? getRoomSession().offlineStates : new HashMap<>();
    }

    /**
     * The control codes pass through unchanged; with no session the call does nothing.
     */
    public static void removeUser(MembersView view, int uid) {
        if (view.getRoomSession() != null) {
            view.getRoomSession().setUserCtrl(3, uid, 8);
        }
    }

    public static void setUserAdmitted(MembersView view, int uid) {
        if (view.getRoomSession() != null) {
            view.getRoomSession().setMeetingCtrl(4, uid, 16384);
        }
    }

    @Override
    public void onUserStateAdded(int uid) {
        // Duplicate uids are ignored. The host goes in front, keeping the rule set up in the
        // constructor, and everyone else is appended.
        if (!memberAdapter.data.contains(uid)) {
            if (uid == getTeacherId()) {
                memberAdapter.data.add(0, uid);
            } else {
                memberAdapter.data.add(uid);
            }

            memberAdapter.notifyDataSetChanged();

            updateMemberTitle();
        }
    }

    @Override
    public void onUserStateRemoved(int uid) {
        if (memberAdapter.data.contains(uid)) {
            // The Integer cast selects remove(Object); without it the uid would be taken as a list
            // position.
            memberAdapter.data.remove(((Integer) uid));
            memberAdapter.notifyDataSetChanged();

            updateMemberTitle();
        }
    }

    @Override
    public void onUserLeft(int uid) {
        // waitingAdapter is null for non-hosts, so those views ignore offline events.
        if (waitingAdapter != null && !waitingAdapter.data.contains(uid)) {
            waitingAdapter.data.add(uid);
            waitingAdapter.notifyDataSetChanged();

            updateWaitingTitle();
        }
    }

    @Override
    public void onUserRemovedOffline(int uid) {
        if (waitingAdapter != null && waitingAdapter.data.contains(uid)) {
            waitingAdapter.data.remove(((Integer) uid));
            waitingAdapter.notifyDataSetChanged();

            updateWaitingTitle();
        }
    }

    public void admitAllWaiting(View v) {
        // The button stays disabled only while this synchronous loop runs; the waiting list itself
        // is not edited here.
        v.setEnabled(false);
        List<Integer> data = waitingAdapter.data;
        for (int uid : data) {
            setUserAdmitted(this, uid);
        }
        v.setEnabled(true);
    }

    public void removeAllWaiting(View v) {
        v.setEnabled(false);
        List<Integer> data = waitingAdapter.data;
        for (int uid : data) {
            removeUser(this, uid);
        }
        v.setEnabled(true);
    }

    /**
     * The title is a role-dependent label followed by the count, formatted through text_brackets
     * with the default locale. For three members it is that label with the pattern filled with 3.
     */
    public final void updateMemberTitle() {
        List<Integer> data = memberAdapter.data;
        final StringBuilder builder = new StringBuilder(
                CommonUtils.getStringById(isHost ? R.string.manage_memebers : R.string.attendees));
        final String brackets = String.format(
                Locale.getDefault(),
                CommonUtils.getStringById(R.string.text_brackets),
                data.size()
        );

        builder.append(brackets);

        titleView.setText(builder.toString());
    }

    public final void updateWaitingTitle() {
        // Every caller reaches this only when waitingAdapter is non-null, either from the host
        // branch of the constructor or after a null check.
        List<Integer> data = waitingAdapter.data;
        if (data.size() > 0) {
            waitingTitleView.setVisibility(VISIBLE);
            final StringBuilder builder = new StringBuilder(
                    CommonUtils.getStringById(R.string.waiting_room));
            final String brackets = String.format(
                    Locale.getDefault(),
                    CommonUtils.getStringById(R.string.text_brackets),
                    data.size()
            );

            builder.append(brackets);
            waitingTitleView.setText(builder.toString());
        } else {
            waitingTitleView.setVisibility(GONE);
            // Once the list is empty the waiting tab is hidden, so this click switches the panel
            // back to the member list.
            titleView.performClick();
        }

        // While the container is visible, the member title takes the theme color if anyone is
        // waiting and white otherwise.
        if (container.getVisibility() == VISIBLE) {
            titleView.setTextColor(CommonUtils.getColor(data.size() > 0 ?
                    R.color.theme_color : R.color.white));
            waitingTitleView.setTextColor(CommonUtils.getColor(R.color.white));
        }
    }

    @Override
    public void onUserEventDispatched(int userId) {
        // Refreshes the whole member list, but only when the event concerns a uid shown in it.
        if (memberAdapter.data.indexOf(userId) != -1) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        clearAnimation();
        if (getRoomSession() != null) {
            // Balances the addListener call in the constructor by removing this view from the
            // controller's listener collection.
            getRoomSession().listeners.remove(this);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // This also fires when an ancestor's visibility changes. Each animation is loaded once and
        // then reused, and INVISIBLE and GONE both play the exit animation.
        if (visibility == VISIBLE) {
            if (enterAnimation == null) {
                enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_translate_left_in);
            }

            startAnimation(enterAnimation);
        } else {
            if (exitAnimation == null) {
                exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_translate_left_out);
            }

            startAnimation(exitAnimation);
        }
    }

    public void setOnEventListener(RoomEventSource listener) {
        eventListener = listener;
    }

    public final DebouncedClickListener sharedClickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Clicks made before setOnEventListener is called are dropped.
            if (eventListener != null) {
                eventListener.onButtonClick(v);
            }
        }
    };

}

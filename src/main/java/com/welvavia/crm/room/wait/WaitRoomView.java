/*
 * Builds the waiting-room screen with a scrolling notice list and an unread badge. It picks the
 * landscape or portrait layout from the shared controller's class mode. Notices arrive through
 * addNoticeItem, which counts them as unread only while the notice switch is unchecked and then
 * refreshes the badge. The check listener is given this view, so it can reach the switch, the
 * counter and the badge.
 */
package com.welvavia.crm.room.wait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChatMessageAdapter;
import app.room.control.RoomMirodexController;
import app.net.cmd.ChatMessage;
import app.room.wait.helper.WaitRoomCheckListener;
import app.room.wait.helper.WaitRoomClickListener;

import com.welvavia.crm.R;

import java.util.ArrayList;
import java.util.List;

public class WaitRoomView extends FrameLayout {
    public static final int DEFAULT_NOTICE_INDEX = 0;
    public int unreadCount = 0;

    public TextView roomNameView;
    public View leaveButton;

    public RecyclerView noticeList;
    public TextView noticeTitleView;
    public CheckBox noticeSwitch;
    public TextView noticeCountView;
    public View noticeInfoView;

    public List<ChatMessage> noticeItems;
    public ChatMessageAdapter noticeAdapter;

    public WaitRoomView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // RoomMirodexController.instance must be set before this view is inflated; a null instance
        // throws NullPointerException here.
        inflate(context,
                RoomMirodexController.instance.isClassMode() ? R.layout.view_wait_room_land : R.layout.view_wait_room, this);
        roomNameView = findViewById(R.id.tv_wait_room_name);
        leaveButton = findViewById(R.id.btn_wr_leave);
        noticeList = findViewById(R.id.rv_notice);
        noticeTitleView = findViewById(R.id.tv_notice_title);
        noticeSwitch = findViewById(R.id.v_wait_notice);
        noticeCountView = findViewById(R.id.tv_notice_num);
        noticeInfoView = findViewById(R.id.v_notice_info);

        leaveButton.setOnClickListener(WaitRoomClickListener.INSTANCE);
        noticeSwitch.setOnCheckedChangeListener(new WaitRoomCheckListener(this));

        noticeItems = new ArrayList<>();
        noticeAdapter = new ChatMessageAdapter(noticeItems);
        noticeList.setAdapter(noticeAdapter);
    }

    /**
     * unreadCount rises only while the switch is unchecked, so notices that arrive while it is
     * checked are treated as already seen.
     */
    public void addNoticeItem(ChatMessage msg) {
        if (!noticeSwitch.isChecked()) {
            unreadCount++;
        }
        noticeAdapter.data.add(msg);
        // After the append, the new item is the last one, e.g. with 3 items the insert and the
        // scroll both target position 2.
        noticeAdapter.notifyItemInserted(noticeAdapter.data.size() - 1);
        noticeList.scrollToPosition(noticeAdapter.data.size() - 1);

        updateUnreadBadge();
    }

    /**
     * The badge shows the count only when it is positive and the switch is unchecked; otherwise it
     * is emptied and set GONE, so it takes no layout space.
     */
    public final void updateUnreadBadge() {
        if (unreadCount > 0 && !noticeSwitch.isChecked()) {
            noticeCountView.setText(String.valueOf(unreadCount));
            noticeCountView.setVisibility(VISIBLE);
        } else {
            noticeCountView.setText("");
            noticeCountView.setVisibility(GONE);
        }
    }

    public void setRoomTitle(String title) {
        roomNameView.setText(title);
    }
}

/*
 * A settings panel of five switches. In the constructor each switch is checked from one bit of the
 * controller's stateBits, and each toggle then sends a matching control request with that same bit
 * value. Toggles only send requests while an event listener is set. Slide-in and slide-out
 * animations from the right play on visibility changes.
 */
package com.welvavia.crm.room.members;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import app.util.CommonUtils;
import app.event.RoomEventSource;
import app.live.members.MoreSettingClickListener;
import app.live.members.MoreSettingItemClickListener;
import app.room.control.RoomMirodexController;

import com.welvavia.crm.R;

public class MoreSettingView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    public RoomEventSource eventListener;

    public SwitchCompat allowShareSwitch;
    public SwitchCompat lockSwitch;
    public SwitchCompat allowMicSwitch;
    public SwitchCompat allowCameraSwitch;
    public SwitchCompat waitingRoomSwitch;

    public Animation enterAnimation;
    public Animation exitAnimation;

    public MoreSettingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        inflate(context, R.layout.view_more_setting, this);

        allowShareSwitch = findViewById(R.id.switch_allow_share);
        lockSwitch = findViewById(R.id.switch_lock);
        allowMicSwitch = findViewById(R.id.switch_allow_mic);
        allowCameraSwitch = findViewById(R.id.switch_allow_camera);
        waitingRoomSwitch = findViewById(R.id.switch_wr);

        // The checked states are set before the change listeners are attached below, so seeding
        // them does not fire onCheckedChanged or send any request.
        final int privilege = RoomMirodexController.instance.stateBits;

        // Each switch reads the same constant that onCheckedChanged later sends for it, so a
        // switch reads and writes one bit.
        allowShareSwitch.setChecked(CommonUtils.hasFlag(privilege, 524288));
        lockSwitch.setChecked(CommonUtils.hasFlag(privilege, 8));
        allowMicSwitch.setChecked(CommonUtils.hasFlag(privilege, 131072));
        allowCameraSwitch.setChecked(CommonUtils.hasFlag(privilege, 262144));
        waitingRoomSwitch.setChecked(CommonUtils.hasFlag(privilege, 1048576));

        // Back and close are handled by helper classes that receive this view.
        findViewById(R.id.btn_back).setOnClickListener(new MoreSettingClickListener(this));
        findViewById(R.id.btn_close).setOnClickListener(new MoreSettingItemClickListener(this));

        allowShareSwitch.setOnCheckedChangeListener(this);
        lockSwitch.setOnCheckedChangeListener(this);
        allowMicSwitch.setOnCheckedChangeListener(this);
        allowCameraSwitch.setOnCheckedChangeListener(this);
        waitingRoomSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no event listener set, a toggle only changes the switch locally and sends nothing,
        // so it can differ from stateBits.
        if (eventListener == null)
            return;

        if (RoomMirodexController.instance != null) {
            // 5 is sent when the switch is turned on and 6 when it is turned off; every branch
            // passes 0 as the second argument.
            final int opInc = isChecked ? 5 : 6;
            // Branches are chosen by view id, and an id outside these five does nothing.
            if (buttonView.getId() == R.id.switch_allow_share) {
                // 允许屏幕分享
                if (RoomMirodexController.instance != null) {
                    RoomMirodexController.instance
                            .setMeetingCtrl(opInc, 0, 524288);
                }

            } else if (buttonView.getId() == R.id.switch_lock) {
                // 房间加锁
                if (RoomMirodexController.instance != null) {
                    // Locking goes through setUserCtrl, not setMeetingCtrl, with flag 8. This is
                    // the same flag that MembersView.removeUser sends for a single uid.
                    RoomMirodexController.instance
                            .setUserCtrl(opInc, 0, 8);
                }

            } else if (buttonView.getId() == R.id.switch_allow_mic) {
                // 允许开麦
                if (RoomMirodexController.instance != null) {
                    RoomMirodexController.instance
                            .setMeetingCtrl(opInc, 0, 131072);
                }

            } else if (buttonView.getId() == R.id.switch_allow_camera) {
                // 允许开启摄像头
                if (RoomMirodexController.instance != null) {
                    RoomMirodexController.instance
                            .setMeetingCtrl(opInc, 0, 262144);
                }

            } else if (buttonView.getId() == R.id.switch_wr) {
                // 等待房间
                if (RoomMirodexController.instance != null) {
                    RoomMirodexController.instance
                            .setMeetingCtrl(opInc, 0, 1048576);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any slide animation still running when the view leaves the window.
        clearAnimation();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // The right-side animation resources are loaded once and reused, and any visibility other
        // than VISIBLE plays the exit one.
        if (visibility == VISIBLE) {
            if (enterAnimation == null) {
                enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_translate_right_in);
            }
            startAnimation(enterAnimation);
        } else {
            if (exitAnimation == null) {
                exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_translate_right_out);
            }
            startAnimation(exitAnimation);
        }
    }

    public void setOnEventListener(RoomEventSource listener) {
        eventListener = listener;
    }

}

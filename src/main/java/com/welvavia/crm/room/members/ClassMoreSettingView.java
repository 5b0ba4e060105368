/*
 * A settings panel whose lock and waiting-room switches mirror room controller state. On attach it
 * registers as a controller listener, syncs both switches from the controller, and wires the back,
 * close and switch listeners; the pen and meeting-mode callbacks keep the switches in step. A user
 * toggle sends a setUserCtrl request and shows a toast, and the listener is removed on detach.
 */
package com.welvavia.crm.room.members;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;

import app.room.control.RoomMirodexController;
import app.live.members.DismissSettingClickListener;
import app.live.members.ShowSettingClickListener;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public class ClassMoreSettingView extends FrameLayout implements CompoundButton.OnCheckedChangeListener, RoomMirodexController.Listener {

    public RoomMirodexController roomSession;
    public MoreSettingListener eventListener;

    public SwitchCompat lockSwitch;
    public SwitchCompat wrSwitch;

    public interface MoreSettingListener {
    }

    public ClassMoreSettingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        inflate(context, R.layout.view_class_more_setting, this);

        // Cached once, and every use below is guarded against it being null.
        roomSession = RoomMirodexController.instance;

        lockSwitch = (SwitchCompat) findViewById(R.id.switch_lock);
        wrSwitch = (SwitchCompat) findViewById(R.id.switch_wr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (roomSession != null) {
            roomSession.addListener(this);
        }

        if (roomSession != null) {
            // The waiting-room switch mirrors isDrawEnabled, and the lock switch mirrors
            // isAudioOn.
            wrSwitch.setChecked(roomSession.isDrawEnabled());
        }

        if (roomSession != null) {
            lockSwitch.setChecked(roomSession.isAudioOn());
        }

        findViewById(R.id.btn_back).setOnClickListener(new ShowSettingClickListener(this));
        findViewById(R.id.btn_close).setOnClickListener(new DismissSettingClickListener(this));
        // Installed after the initial sync, so the setChecked calls above never reach
        // onCheckedChanged.
        lockSwitch.setOnCheckedChangeListener(ClassMoreSettingView.this);
        wrSwitch.setOnCheckedChangeListener(ClassMoreSettingView.this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only toggles the user physically presses count; programmatic setChecked from attach or
        // the controller callbacks leaves isPressed false, so no request or toast follows.
        if (!buttonView.isPressed()) {
            return;
        }

        if (RoomMirodexController.instance == null) {
            return;
        }

        if (buttonView.getId() == R.id.switch_lock) {
            if (RoomMirodexController.instance != null) {
                // Both switches use 5 for on and 6 for off, with a different final argument
                // selecting which setting changes.
                int cmd = isChecked ? 5 : 6;
                RoomMirodexController.instance.setUserCtrl(cmd, 0, 8);
            }

            // The toast reports the requested state right after the request is sent.
            CommonUtils.showShortToast(CommonUtils.getStringById(
                isChecked ? R.string.toast_class_locked : R.string.toast_class_unlocked
            ));
        } else if (buttonView.getId() == R.id.switch_wr) {
            if (RoomMirodexController.instance != null) {
                int cmd = isChecked ? 5 : 6;
                RoomMirodexController.instance.setUserCtrl(cmd, 0, 1048576);
            }

            CommonUtils.showShortToast(CommonUtils.getStringById(
                isChecked ? R.string.toast_wait_room_started : R.string.toast_wait_room_closed
            ));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The listener is removed before the super call, so no callbacks reach this view once it
        // is detached.
        if (roomSession != null) roomSession.listeners.remove(this);
        super.onDetachedFromWindow();
    }

    public void setOnEventListener(MoreSettingListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void onPenChanged() {
        if (roomSession != null) {
            wrSwitch.setChecked(roomSession.isDrawEnabled());
        }
    }

    @Override
    public void onMeetingModeChanged() {
        if (roomSession != null) {
            lockSwitch.setChecked(roomSession.isAudioOn());
        }
    }
}

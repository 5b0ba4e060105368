/*
 * Drives the class-settings panel: switches for the microphone and camera of the local uid, plus a
 * host-only area with a layout button and a switch that allows students to open their mic. The
 * view registers with RoomMirodexController as a listener. Room-tool refreshes then update the
 * allow-mic state, and user events for its own uid resync the switches; it unregisters on detach.
 * Each switch handler first snaps its switch back to the controller's state and then asks the
 * controller for the change, so the switches follow the controller rather than the touch.
 * Navigation to the layout and audio-report panels goes through the fragment held by the
 * ClassSettingCallback listener.
 */
package com.welvavia.crm.room.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import app.mirodex.callback.AppLog;
import app.room.user.UserInfo;
import app.room.control.RoomMirodexController;
import app.room.dialog.ClassSettingFragment;
import app.room.dialog.ClassSettingFragment.ClassSettingCallback;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public class ClassSettingView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RoomMirodexController.Listener {
    public AppCompatImageView micIcon;
    public SwitchCompat micSwitch;
    public SwitchCompat cameraSwitch;
    public View setLayoutButton;
    public View hostLayout;
    public SwitchCompat allowMicSwitch;

    public ClassSettingListener listener;
    /**
     * The uid whose state the switches show and change. It is set to the controller's local uid
     * and stays 0 when no controller exists.
     */
    public int position;

    public ClassSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_class_setting, this);

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_audio_report).setOnClickListener(this); // 点击后跳转到音视频问答页面
        setLayoutButton = findViewById(R.id.btn_set_layout); // 点击后操作"设置布局模式"的弹框显示
        hostLayout = findViewById(R.id.layout_host);
        micIcon = findViewById(R.id.iv_mic); // 当前开麦状态的icon
        micSwitch = findViewById(R.id.switch_mic); // 打开本人麦克风按钮
        cameraSwitch = findViewById(R.id.switch_camera); // 打开本人摄像头按钮
        allowMicSwitch = findViewById(R.id.switch_allow_mic); // 老师允许学生开麦按钮

        // These two switches are wired for everyone; the allow-mic switch gets its handler only in
        // the host branch below.
        micSwitch.setOnCheckedChangeListener(this);
        cameraSwitch.setOnCheckedChangeListener(this);

        RoomMirodexController controller = RoomMirodexController.instance;
        // Without a controller the view stays as inflated: no controller listener, no host-area
        // visibility change and no initial sync.
        if (controller == null) {
            return;
        }
        controller.addListener(this);
        position = controller.localUid;

        // The host area is shown and wired only when isSelf or isSelfTeacher is true.
        if (controller.isSelf() || controller.isSelfTeacher()) {
            hostLayout.setVisibility(VISIBLE);
            // 设置布局模式（举例：私有、公开、1v1等）
            setLayoutButton.setOnClickListener(this);
            // 老师设置是否打开学生的麦克风权限
            allowMicSwitch.setOnCheckedChangeListener(this);
        } else {
            hostLayout.setVisibility(GONE);
        }
        syncUserState();
        refreshAudioState();
    }

    /**
     * 设置是否允许学生开麦
     */
    private void setAllowStuOpMicState(boolean isAllow) {
        RoomMirodexController controller = RoomMirodexController.instance;
        if (controller == null) {
            return;
        }
        boolean preIsAllow = controller.isBigHeadOn();
        // Resets the switch to the controller's current value before any request; the new value
        // shows only when refreshAudioState runs again, for example through onRoomToolsRefresh.
        allowMicSwitch.setChecked(preIsAllow);
        AppLog.debug("LOG_MIRODEX", "changeRoomStuOpMicState, isAllow: " + isAllow);
        boolean hasLockState = CommonUtils.hasFlag(controller.stateBits, 32);
        // Bit 32 of stateBits is compared with the request, and a control call is made only when
        // they differ. For example, isAllow true with bit 32 clear sends setUserCtrl(5, 0, 32); if
        // the bit is already set, nothing is sent.
        if (hasLockState != isAllow) {  // 修改状态
            int preState = isAllow ? 5 : 6;
            controller.setUserCtrl(preState, 0, 32);
        }
    }

    private void setCameraState(boolean isEnabled) {
        RoomMirodexController controller = RoomMirodexController.instance;
        if (controller == null) {
            return;
        }
        UserInfo userInfo = controller.getUserState(position);
        if (userInfo == null) {
            return;
        }
        // Reverts the switch to the current state before updateViewUser receives the requested
        // value. If the user is missing, the method returns earlier and the switch keeps the
        // position the user toggled it to.
        cameraSwitch.setChecked(userInfo.isScreenSharing());
        controller.updateViewUser(position, isEnabled);
    }

    /**
     * 打开或关闭麦克风
     */
    private void setMicState(boolean enabled) {
        RoomMirodexController controller = RoomMirodexController.instance;
        if (controller == null) {
            return;
        }
        UserInfo userInfo = controller.getUserState(position);
        if (userInfo == null) {
            return;
        }
        // Bit 1 of state_bits is read as the mic flag, and the switch reverts to it before any
        // request.
        boolean isMicOn = CommonUtils.hasFlag(userInfo.state_bits, 1);
        micSwitch.setChecked(isMicOn);

        // There are three outcomes. When none of isSelf, isSelfTeacher or isBigHeadOn holds, page
        // 1 is shown instead of changing audio. A teacher enabling the mic of a user not on stage
        // gets page 4. Every other case passes the request to updateViewUserAudio.
        if (!controller.isSelf() && !controller.isSelfTeacher() && !controller.isBigHeadOn()) {
            if (controller.view != null) {
                controller.view.setPageNumber(1);
            }
        } else {
            if (controller.isSelfTeacher() && !userInfo.isOnStage() && enabled) {
                if (controller.view != null) {
                    controller.view.setPageNumber(4);
                }
            } else {
                controller.updateViewUserAudio(position, enabled);
            }
        }
    }

    /**
     * 同步当前用户的麦克风和摄像头开关状态
     */
    public final void syncUserState() {
        RoomMirodexController controller = RoomMirodexController.instance;
        if (controller == null) {
            return;
        }
        // Reads the map directly; if this uid has no entry, the switches keep their current state.
        UserInfo userInfo = controller.userStates.get(this.position);
        if (userInfo != null) {
            micSwitch.setChecked(CommonUtils.hasFlag(userInfo.state_bits, 1));
            cameraSwitch.setChecked(userInfo.isScreenSharing());
        }
    }

    /**
     * 刷新是否允许开麦的状态
     */
    public final void refreshAudioState() {
        RoomMirodexController controller = RoomMirodexController.instance;
        if (controller == null) {
            return;
        }
        boolean canOpenMic = false;
        boolean isAllow = controller.isBigHeadOn();
        allowMicSwitch.setChecked(isAllow); // 设置Switch状态(设置老师允许学生开麦)
        // The mic icon shows as available for isSelf or a teacher regardless of the allow switch,
        // and for everyone else only when isBigHeadOn is true.
        if (controller.isSelf() || controller.isSelfTeacher() || isAllow) {
            canOpenMic = true;  // 允许开启麦克风
        }
        micIcon.setImageResource(canOpenMic ? R.drawable.btn_audio_open : R.drawable.btn_mic_disabled);
    }

    /***********************
     * 实现父类以及接口的方法
     **********************/

    @Override
    public void onRoomToolsRefresh() {
        refreshAudioState();
    }

    @Override
    public void onUserEventDispatched(int uid) {
        // Events for other uids are ignored.
        if (position == uid) {
            syncUserState();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setters below call setChecked on the same switch, which fires this listener again;
        // only a change on a pressed switch reaches the setters.
        if (!buttonView.isPressed()) { // 代码更新开关状态，防止死循环
            return;
        }
        if (buttonView.getId() == R.id.switch_mic) { // 设置打开麦克风
            setMicState(isChecked);
        } else if (buttonView.getId() == R.id.switch_camera) { // 设置打开摄像头
            setCameraState(isChecked);
        } else if (buttonView.getId() == R.id.switch_allow_mic) { // 老师设置学生是否允许打开麦克风
            setAllowStuOpMicState(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_close) { // 关闭班级设置界面
            ((ClassSettingCallback) listener).fragment.dismiss();
        } else if (v.getId() == R.id.btn_set_layout) { // 设置布局模式（举例：私有、公开、1v1等）
            ClassSettingFragment fragment = ((ClassSettingCallback) listener).fragment;
            RoomMirodexController controller = RoomMirodexController.instance;
            // Checked in order: grouping, screen sharing and isViewReady each block the change
            // with a toast. Otherwise the layout panel replaces this one once controller.locked is
            // true; before that, the click only requests the lock with lockResource(1), which
            // SetLayoutModeView releases with unlockResource(1).
            if (controller.isInGroup()) {
                CommonUtils.showShortToast(fragment.getString(R.string.grouping_layout_mode_disabled));
            } else if (controller.isScreenShared()) {
                CommonUtils.showShortToast(fragment.getString(R.string.sharing_screen_not_set_layout));
            } else if (controller.isViewReady()) {
                CommonUtils.showShortToast(fragment.getString(R.string.answering_not_set_layout));
            } else if (controller.locked) {
                fragment.setLayoutModeView.setVisibility(VISIBLE);
                fragment.classSettingView.setVisibility(GONE);
            } else {
                controller.lockResource(1);
            }
        } else if (v.getId() == R.id.btn_audio_report) { // 音视频问答
            ((ClassSettingCallback) listener).fragment.audioReportView.setVisibility(VISIBLE);
            ((ClassSettingCallback) listener).fragment.classSettingView.setVisibility(GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        RoomMirodexController controller = RoomMirodexController.instance;
        if (controller != null) {
            // Removes this view from the same list that addListener filled in the constructor, so
            // callbacks stop after detach.
            controller.listeners.remove(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 事件监听
     */
    public interface ClassSettingListener {

    }

    public void setEventListener(ClassSettingListener listener) {
        this.listener = listener;
    }
}

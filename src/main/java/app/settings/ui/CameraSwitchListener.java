/*
 * Saves the enter-room camera switch state to PrefsStore under open_camera each time the switch
 * changes.
 */
package app.settings.ui;

import android.widget.CompoundButton;

import java.util.Objects;

import app.core.PrefsStore;

/**
 * 保存摄像头开关状态
 */
public final class CameraSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final EnterRoomFragment owner;

    public CameraSwitchListener(EnterRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        EnterRoomFragment fragment = this.owner;
        Objects.requireNonNull(fragment);
        // The saved value is read from cameraSwitch itself rather than from isChecked;
        // requireNonNull throws if the listener was built with a null owner.
        boolean open = fragment.cameraSwitch.isChecked();
        PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("open_camera", open);
    }
}

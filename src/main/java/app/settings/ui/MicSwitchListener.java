/*
 * Saves the enter-room microphone switch state to PrefsStore under open_mic each time the switch
 * changes.
 */
package app.settings.ui;

import android.widget.CompoundButton;

import java.util.Objects;

import app.core.PrefsStore;

/**
 * 保存麦克风开关状态
 */
public final class MicSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final EnterRoomFragment owner;

    public MicSwitchListener(EnterRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        EnterRoomFragment fragment = this.owner;
        Objects.requireNonNull(fragment);
        // The saved value is read from micSwitch itself rather than from isChecked; requireNonNull
        // throws if the listener was built with a null owner.
        boolean open = fragment.micSwitch.isChecked();
        PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("open_mic", open);
    }
}

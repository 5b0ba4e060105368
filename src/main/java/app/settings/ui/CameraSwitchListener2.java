/*
 * Stores a switch's checked state under the "open_camera" preference on every change; the fragment
 * passed to the constructor is not kept.
 */
package app.settings.ui;

import android.widget.CompoundButton;

import app.core.PrefsStore;

public class CameraSwitchListener2 implements CompoundButton.OnCheckedChangeListener {
    public CameraSwitchListener2(SystemSettingsFragment systemSettingsFragment) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("open_camera", isChecked);
    }
}

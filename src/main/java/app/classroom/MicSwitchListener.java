/*
 * Microphone toggle handler: it saves the new state under "open_mic" and then starts local audio
 * if allowed, or stops it. A tap on the disabled switch shows the host_not_auth toast.
 */
package app.classroom;

import app.core.PrefsStore;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.views.AppSwitch;

public class MicSwitchListener implements AppSwitch.SwitchListener {
    public final ClassRoomView host;
    public MicSwitchListener(ClassRoomView host) {
        this.host = host;
    }

    @Override
    public void onDisabledClick() {
        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.host_not_auth));
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // The preference is saved first, so it keeps the user's choice even if audio may not
        // start.
        PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("open_mic", isChecked);
        if (isChecked) {
            host.startLocalAudioIfAllowed();
        } else {
            host.avController.stopLocalAudio();
        }
    }
}

/*
 * Camera toggle handler: it saves the new state under "open_camera" and then starts local video if
 * allowed, or stops it. A tap on the disabled switch shows the host_not_auth toast.
 */
package app.classroom;

import app.core.PrefsStore;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.views.AppSwitch;

public class CameraSwitchListener implements AppSwitch.SwitchListener {
    public final ClassRoomView host;
    public CameraSwitchListener(ClassRoomView host) {
        this.host = host;
    }


    @Override
    public void onDisabledClick() {
        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.host_not_auth));
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // The preference is written before acting, so it records the user's choice even when
        // starting video is not allowed.
        PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("open_camera", isChecked);
        if (isChecked) {
            host.startLocalVideoIfAllowed();
        } else {
            host.avController.stopLocalVideo();
        }
    }
}

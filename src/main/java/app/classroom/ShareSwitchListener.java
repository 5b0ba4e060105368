/*
 * Handles the screen-share switch. The switch's displayed state is set to the opposite of the
 * requested value right away. When no one else's screen is shown, turning it on asks roomManager
 * to lock resource 0, and turning it off stops sharing if a capture intent exists. When a shared
 * screen is visible, a toast names the user who is sharing. A tap on the disabled switch is passed
 * to AppSwitchHelper.
 */
package app.classroom;

import android.view.View;

import com.welvavia.avsdk.AppRtcView;
import com.welvavia.crm.R;
import com.welvavia.crm.views.AppSwitch;

import app.room.user.UserInfo;
import app.ui.widgets.AppSwitchHelper;
import app.util.CommonUtils;

import java.util.Locale;

public class ShareSwitchListener implements AppSwitch.SwitchListener {
    public final ClassRoomView host;
    public ShareSwitchListener(ClassRoomView host) {
        this.host = host;
    }


    @Override
    public void onCheckedChanged(boolean isChecked) {
        // setTurnOn(!isChecked) undoes the tap's visual change; the switch does not move just
        // because it was tapped.
        host.shareScreenSwitch.setTurnOn(!isChecked);
        // 如果video正在共享中 禁用
        if (host.screenLayout.getVisibility() != View.VISIBLE) {
            if(isChecked){
                host.roomManager.lockResource(0);
            } else{
                // stop share
                if(host.screenCaptureIntent != null){
                    host.avController.stopScreenShare();
                    host.activity.stopService(host.screenCaptureIntent);
                }
            }
            return;
        }
        AppRtcView rtcView = host.rtcView;
        if (rtcView != null){
            int uid = rtcView.getUid();
            // A uid missing from userStates gives a null user, and no toast is shown.
            UserInfo user = host.roomManager.userStates.get(uid);
            if (user != null) {
                CommonUtils.showShortToast(String.format(
                        Locale.getDefault(),
                        CommonUtils.getStringById(R.string.who_sharing_screen),
                        user.name));
            }
        }
    }

    @Override
    public void onDisabledClick() {
        AppSwitchHelper.handleSwitch(this);
    }
}

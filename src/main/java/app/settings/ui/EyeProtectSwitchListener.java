/*
 * Saves the eye-protect switch state to preferences and applies or removes the filter on the
 * hosting activity.
 */
package app.settings.ui;

import android.widget.CompoundButton;

import app.core.PrefsStore;
import app.ui.base.BaseActivity;

import com.welvavia.crm.base.FgtActivity;

public class EyeProtectSwitchListener implements CompoundButton.OnCheckedChangeListener{
    public final HealthFragment host;
    public EyeProtectSwitchListener(HealthFragment host){
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is written before the host check, so the choice is kept even when there
        // is no host.
        PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("eye_protect", isChecked);
        if (host.host!=null){
            // HealthFragment fills host with a cast to FgtActivity, so this cast matches what was
            // stored there.
            BaseActivity activity = (FgtActivity)host.host;
            if (isChecked){
                activity.applyEyeProtect();
            }else{
                activity.removeEyeProtect();
            }
        }
    }
}

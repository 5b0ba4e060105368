/*
 * Logs out from the forced-name screen. It turns off both auto-login flags, clears the shared
 * session, opens a FgtActivity free fragment with code 257 and finishes the activity.
 */
package app.ui.setup;

import android.view.View;

import app.core.PrefsStore;
import app.core.ServerConfig;
import app.mirodex.callback.AppLog;
import com.welvavia.crm.base.FgtActivity;
import com.welvavia.crm.ui.activity.ForceEditNameActivity;

public final class ForceEditNameLogoutListener implements View.OnClickListener {
    private final ForceEditNameActivity activity;

    public ForceEditNameLogoutListener(ForceEditNameActivity forceEditNameActivity) {
        this.activity = forceEditNameActivity;
    }


    @Override
    public final void onClick(View view) {
        AppLog.debug(activity.logTag, "ForceEditNameActivity logout");
        PrefsStore prefsStore = PrefsStore.PrefsStoreHolder.INSTANCE;
        // Both flags are turned off before the session is cleared.
        prefsStore.putBoolean("auto_login_qa", false);
        prefsStore.putBoolean("auto_login", false);
        ServerConfig.Holder.INSTANCE.clearSession();
        // The next screen is started from this activity before it finishes.
        FgtActivity.startFreeFragment(activity, 257);
        activity.finish();
    }
}

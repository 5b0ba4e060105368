/*
 * Callback for the sensitive-word load started by ForceEditNameSubmitListener. A true result leads
 * to a check of the submitted name, and a false one shows a download-failed toast. A name with no
 * sensitive word goes to the activity's NicknameUpdater, created on first use and reused
 * afterwards.
 */
package app.ui.setup;

import android.widget.Toast;

import app.account.presenter.NicknameUpdater;
import app.room.message.callback.ResultCallback;
import app.util.CommonUtils;
import com.welvavia.crm.R;
import com.welvavia.crm.ui.activity.ForceEditNameActivity;

public class ForceEditNameCallback implements ResultCallback {
    private final ForceEditNameActivity activity;
    private final String name;


    public ForceEditNameCallback(ForceEditNameActivity forceEditNameActivity, String name) {
        this.activity = forceEditNameActivity;
        this.name = name;
    }


    public void accept(Object result) {
        // result must be a Boolean: null fails on unboxing and any other type fails the cast.
        if ((Boolean) result) {
            // nameUpdater is the filter the submit listener created before starting this load.
            if (activity.nameUpdater.containsSensitiveWord(name)) {
                CommonUtils.showToast(activity, activity.getString(R.string.remind_name_illegal), Toast.LENGTH_LONG);
            } else {
                if (activity.pendingRequest == null) {
                    activity.pendingRequest = new NicknameUpdater(activity);
                }
                activity.pendingRequest.runInBackground(name);
            }
        } else {
            CommonUtils.showToast(activity, activity.getString(R.string.down_sensi_failed), Toast.LENGTH_SHORT);
        }
    }
}

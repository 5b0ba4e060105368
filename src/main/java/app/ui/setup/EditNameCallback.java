/*
 * Callback for the sensitive-word load on the edit-name screen. A true result leads to a check of
 * the chosen name, and a false one shows a download-failed toast. A name with no sensitive word is
 * submitted through the activity's NicknameUpdater, which is created on first use and reused
 * later.
 */
package app.ui.setup;

import android.widget.Toast;

import app.account.presenter.NicknameUpdater;
import app.room.message.callback.ResultCallback;
import app.util.CommonUtils;
import com.welvavia.crm.R;
import com.welvavia.crm.ui.activity.EditNameActivity;

public class EditNameCallback implements ResultCallback {
    private final EditNameActivity activity;
    private final String name;

    public EditNameCallback(EditNameActivity editNameActivity, String name) {
        this.activity = editNameActivity;
        this.name = name;
    }


    public void accept(Object result) {
        // result must be a Boolean: null fails on unboxing and any other type fails the cast.
        if ((Boolean) result) {
            if (activity.nameUpdater.containsSensitiveWord(name)) {
                CommonUtils.showToast(activity, activity.getString(R.string.remind_name_illegal), Toast.LENGTH_LONG);
            } else {
                // The updater lives on the activity, so repeated saves share one instance.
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

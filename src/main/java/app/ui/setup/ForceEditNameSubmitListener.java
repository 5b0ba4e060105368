/*
 * Submit handler for the forced-name screen. It hides the keyboard and checks the typed nickname.
 * A valid name starts a sensitive-word load whose ForceEditNameCallback completes the check and
 * submits. An empty or rejected name shows a toast and clears the field.
 */
package app.ui.setup;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.login.input.NicknameFilter;
import app.login.input.SensitiveWordFilter;
import app.util.CommonUtils;
import com.welvavia.crm.R;
import com.welvavia.crm.ui.activity.ForceEditNameActivity;

public class ForceEditNameSubmitListener implements View.OnClickListener {
    private final ForceEditNameActivity activity;


    public ForceEditNameSubmitListener(ForceEditNameActivity forceEditNameActivity) {
        this.activity = forceEditNameActivity;
    }


    public void onClick(View view) {
        CommonUtils.hideSoftInputFromView(view);
        String nickname = this.activity.nameEdit.getText().toString();
        // The empty check runs first, so NicknameFilter only sees non-empty text.
        if (!TextUtils.isEmpty(nickname) && NicknameFilter.isValidNickname(nickname)) {
            // The SensitiveWordFilter is created on the first valid submit and kept on the
            // activity, where the callback reads it.
            if (activity.nameUpdater == null) {
                activity.nameUpdater = new SensitiveWordFilter();
            }
            // Each submit starts a new keyword load with its own callback, which carries this
            // nickname.
            activity.nameUpdater.loadKeywords(new ForceEditNameCallback(this.activity,
                    nickname));
        } else {
            CommonUtils.showToast(activity, activity.getString(R.string.str_invalid_nickname), Toast.LENGTH_LONG);
            activity.nameEdit.setText("");
        }
    }
}

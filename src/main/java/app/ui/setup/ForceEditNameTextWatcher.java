/*
 * Text watcher for the forced-name field that only switches the commit button on or off after each
 * change.
 */
package app.ui.setup;

import android.text.Editable;
import android.text.TextWatcher;

import app.core.ServerConfig;
import app.login.input.NicknameFilter;
import com.welvavia.crm.ui.activity.ForceEditNameActivity;

public class ForceEditNameTextWatcher implements TextWatcher {
    private final ForceEditNameActivity activity;


    public ForceEditNameTextWatcher(ForceEditNameActivity forceEditNameActivity) {
        this.activity = forceEditNameActivity;
    }


    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }


    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enabled only for non-empty text that differs from the session's current nickname and
        // passes NicknameFilter. An empty field or the unchanged name keeps it disabled.
        if (s.length() > 0 && !s.toString().equals(ServerConfig.Holder.INSTANCE.session.nickName) && NicknameFilter.isValidNickname(s.toString())) {
            activity.commitButton.setEnabled(true);
        } else {
            activity.commitButton.setEnabled(false);
        }
    }


    public void afterTextChanged(Editable editable) {
    }
}

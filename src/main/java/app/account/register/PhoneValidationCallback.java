/*
 * Account-input text callback for WelcomeLoginFragment. It refreshes the login button and the
 * area-code visibility. It stores the text in savedAccount while account login is selected, and
 * stores text matching the regex_text_phone_range resource as both savedPhone and savedAccount in
 * any mode. Clearing the field hides its clear button and also empties the password input.
 */
package app.account.register;

import android.text.TextUtils;
import android.view.View;

import com.welvavia.crm.R;

import java.util.regex.Pattern;

import app.util.CommonUtils;
import app.room.message.callback.ResultCallback;

public final class PhoneValidationCallback implements ResultCallback {
    public final WelcomeLoginFragment host;

    @Override
    public final void accept(Object obj) {
        WelcomeLoginFragment welcomeLoginFragment = this.host;
        String str = (String) obj;
        welcomeLoginFragment.updateLoginButtonState();
        welcomeLoginFragment.updateAreaCodeVisibility();
        // Stores whatever is typed, phone-like or not, but only in account login mode.
        if (welcomeLoginFragment.isAccountLoginSelected()) {
            welcomeLoginFragment.savedAccount = str;
        }
        boolean isPhone = false;
        if (!TextUtils.isEmpty(str)) {
            // The pattern is compiled on every change, and only for non-empty text.
            Pattern compile = Pattern.compile(CommonUtils.getStringById(R.string.regex_text_phone_range));
            if (compile.matcher(str).matches()) {
                isPhone = true;
            }
        }
        // Phone-like text overwrites savedAccount even outside account mode, so the two stay in
        // step.
        if (isPhone) {
            welcomeLoginFragment.savedPhone = str;
            welcomeLoginFragment.savedAccount = str;
        }
        if (TextUtils.isEmpty(str)) {
            welcomeLoginFragment.clearPhoneButton.setVisibility(View.GONE);
            // Emptying the account field also clears the password, so no password is left without
            // an account.
            welcomeLoginFragment.passwordInput.setText("");
            return;
        }
        welcomeLoginFragment.clearPhoneButton.setVisibility(View.VISIBLE);
    }

    public PhoneValidationCallback(WelcomeLoginFragment welcomeLoginFragment) {
        this.host = welcomeLoginFragment;
    }
}

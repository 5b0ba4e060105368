/*
 * Password-input text callback for WelcomeLoginFragment. It refreshes the login button, then shows
 * the clear-password button and the show-password checkbox only while the text is non-empty.
 */
package app.account.register;

import android.text.TextUtils;
import android.view.View;

import app.room.message.callback.ResultCallback;

public final class PhoneVisibilityCallback implements ResultCallback {
    public final WelcomeLoginFragment host;

    @Override
    public final void accept(Object obj) {
        WelcomeLoginFragment welcomeLoginFragment = this.host;
        String str = (String) obj;
        // The refresh runs before the early return, so clearing the password also re-evaluates the
        // login button.
        welcomeLoginFragment.updateLoginButtonState();
        // Null and "" both count as empty and hide both controls.
        if (TextUtils.isEmpty(str)) {
            welcomeLoginFragment.clearPasswordButton.setVisibility(View.GONE);
            welcomeLoginFragment.showPasswordCheckBox.setVisibility(View.GONE);
            return;
        }
        welcomeLoginFragment.clearPasswordButton.setVisibility(View.VISIBLE);
        welcomeLoginFragment.showPasswordCheckBox.setVisibility(View.VISIBLE);
    }

    public PhoneVisibilityCallback(WelcomeLoginFragment welcomeLoginFragment) {
        this.host = welcomeLoginFragment;
    }
}

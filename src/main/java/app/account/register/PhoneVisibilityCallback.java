package app.account.register;

import android.text.TextUtils;

import app.room.message.callback.ResultCallback;

public final class PhoneVisibilityCallback implements ResultCallback {
    public final WelcomeLoginFragment host;

    @Override
    public final void accept(Object obj) {
        WelcomeLoginFragment welcomeLoginFragment = this.host;
        String str = (String) obj;
        welcomeLoginFragment.updateLoginButtonState();
        if (TextUtils.isEmpty(str)) {
            welcomeLoginFragment.clearPasswordButton.setVisibility(8);
            welcomeLoginFragment.showPasswordCheckBox.setVisibility(8);
            return;
        }
        welcomeLoginFragment.clearPasswordButton.setVisibility(0);
        welcomeLoginFragment.showPasswordCheckBox.setVisibility(0);
    }

    public PhoneVisibilityCallback(WelcomeLoginFragment welcomeLoginFragment) {
        this.host = welcomeLoginFragment;
    }
}

/*
 * Callback that receives the current email text. It shows the paired view only while the text is
 * non-empty, and enables the login button only when the fragment judges the email valid.
 */
package app.settings.ui;

import android.text.TextUtils;
import android.view.View;

import app.room.message.callback.ResultCallback;

public final class EmailCheckCallback implements ResultCallback {
    public final SsoLoginFragment owner;
    public final View view;

    public EmailCheckCallback(SsoLoginFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void accept(Object o) {
        String s = (String) o;
        if (TextUtils.isEmpty(s)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (owner.isEmailValid(s)) {
            owner.loginButton.setEnabled(true);
        } else {
            owner.loginButton.setEnabled(false);
        }
    }
}

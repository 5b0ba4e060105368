/*
 * Unmasks the fragment's password field while the show-password box is checked and masks it again
 * when unchecked.
 */
package app.account.register;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * Shows or hides the login password, keeping the cursor at the end.
 */
public class LoginPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final WelcomeLoginFragment host;

    public LoginPasswordToggleListener(WelcomeLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            host.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            host.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Putting the selection at the text length after each input-type change keeps the cursor
        // after the last character, so typing goes on at the end.
        host.passwordInput.setSelection(host.passwordInput.getText().length());
    }
}

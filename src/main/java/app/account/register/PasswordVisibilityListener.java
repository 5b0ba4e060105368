/*
 * Toggles whether RegisterFragment's pwdEdit shows its characters, following the checked state of
 * a compound button.
 */
package app.account.register;

import android.text.InputType;
import android.widget.CompoundButton;

public class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final RegisterFragment host;

    public PasswordVisibilityListener(RegisterFragment host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The variation flags only take effect when combined with TYPE_CLASS_TEXT.
            host.pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            host.pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Moves the cursor to the end of the text after the input type changes, so typing
        // continues after the existing characters.
        host.pwdEdit.setSelection(host.pwdEdit.getText().length());
    }
}

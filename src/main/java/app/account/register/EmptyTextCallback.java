/*
 * Text callback for RegisterFragment's password input. It refreshes the next button, then shows
 * the clear-password button and the show-password checkbox only while the text is non-empty.
 */
package app.account.register;

import android.text.TextUtils;
import android.view.View;

import app.room.message.callback.ResultCallback;

public final class EmptyTextCallback implements ResultCallback {
    public final RegisterFragment host;

    @Override
    public final void accept(Object obj) {
        RegisterFragment registerFragment = this.host;
        String str = (String) obj;
        // The next-button state is refreshed before the empty check, so it also updates when the
        // field is cleared.
        registerFragment.updateNextButtonState();
        // TextUtils.isEmpty treats null like "", so both hide the two controls.
        if (TextUtils.isEmpty(str)) {
            registerFragment.clearPwdButton.setVisibility(View.GONE);
            registerFragment.showPwdCheckBox.setVisibility(View.GONE);
            return;
        }
        registerFragment.clearPwdButton.setVisibility(View.VISIBLE);
        registerFragment.showPwdCheckBox.setVisibility(View.VISIBLE);
    }

    public EmptyTextCallback(RegisterFragment registerFragment) {
        this.host = registerFragment;
    }
}

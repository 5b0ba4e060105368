/*
 * Phone-input text callback for RegisterFragment. It refreshes the regain state, the area-number
 * visibility and the next button, then shows the clear-account button only for non-empty text.
 */
package app.account.register;

import android.view.View;

import app.room.message.callback.ResultCallback;

public final class PhoneInputCallback implements ResultCallback {
    public final RegisterFragment host;

    @Override
    public final void accept(Object obj) {
        RegisterFragment registerFragment = this.host;
        String str = (String) obj;
        registerFragment.updateRegainState();
        registerFragment.updateAreaNumVisibility();
        registerFragment.updateNextButtonState();
        // str.length() throws on a null payload, so the payload must be a non-null String.
        registerFragment.clearAccountButton.setVisibility(str.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public PhoneInputCallback(RegisterFragment registerFragment) {
        this.host = registerFragment;
    }
}

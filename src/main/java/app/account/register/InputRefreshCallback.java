/*
 * Text callback that re-evaluates RegisterFragment's next-button state on each change; the payload
 * must be a String for the cast to succeed.
 */
package app.account.register;

import app.room.message.callback.ResultCallback;

public final class InputRefreshCallback implements ResultCallback {
    public final RegisterFragment host;

    @Override
    public final void accept(Object obj) {
        RegisterFragment registerFragment = this.host;
        String str = (String) obj;
        registerFragment.updateNextButtonState();
    }

    public InputRefreshCallback(RegisterFragment registerFragment) {
        this.host = registerFragment;
    }
}

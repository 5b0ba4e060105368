/*
 * ResultCallback that returns RegisterFragment's code request control to its resend state. It
 * refreshes the regain state, labels regainButton with the resend string and shows it, and hides
 * the remaining-seconds text. The payload must be an Integer for the cast.
 */
package app.account.register;

import android.view.View;

import com.welvavia.crm.R;

import app.room.message.callback.ResultCallback;

public final class ResendCallback implements ResultCallback {
    public final RegisterFragment host;

    @Override
    public final void accept(Object obj) {
        RegisterFragment registerFragment = this.host;
        Integer num = (Integer) obj;
        registerFragment.updateRegainState();
        registerFragment.regainButton.setText(R.string.resend);
        registerFragment.regainButton.setVisibility(View.VISIBLE);
        registerFragment.remainSecondsText.setVisibility(View.GONE);
    }

    public ResendCallback(RegisterFragment registerFragment) {
        this.host = registerFragment;
    }
}

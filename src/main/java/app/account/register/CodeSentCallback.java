/*
 * ResultCallback for SmsCodeFragment that shows sendSmsButton again and hides the
 * remaining-seconds text and the remind view. The payload is cast to Integer, so it must be an
 * Integer.
 */
package app.account.register;

import android.view.View;

import app.room.message.callback.ResultCallback;

public final class CodeSentCallback implements ResultCallback {
    public final SmsCodeFragment host;

    @Override
    public final void accept(Object obj) {
        SmsCodeFragment smsCodeFragment = this.host;
        Integer num = (Integer) obj;
        smsCodeFragment.sendSmsButton.setVisibility(View.VISIBLE);
        smsCodeFragment.remainSecondsText.setVisibility(View.GONE);
        // INVISIBLE keeps the remind view's layout space, while GONE removes the seconds text from
        // the layout.
        smsCodeFragment.remindView.setVisibility(View.INVISIBLE);
    }

    public CodeSentCallback(SmsCodeFragment smsCodeFragment) {
        this.host = smsCodeFragment;
    }
}

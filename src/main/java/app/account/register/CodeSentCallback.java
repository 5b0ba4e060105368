package app.account.register;

import app.room.message.callback.ResultCallback;

public final class CodeSentCallback implements ResultCallback {
    public final SmsCodeFragment host;

    /**
     * 0, 8 and 4 are VISIBLE, GONE and INVISIBLE. INVISIBLE keeps the remind view's layout space.
     */
    @Override
    public final void accept(Object obj) {
        SmsCodeFragment smsCodeFragment = this.host;
        Integer num = (Integer) obj;
        smsCodeFragment.sendSmsButton.setVisibility(0);
        smsCodeFragment.remainSecondsText.setVisibility(8);
        smsCodeFragment.remindView.setVisibility(4);
    }

    public CodeSentCallback(SmsCodeFragment smsCodeFragment) {
        this.host = smsCodeFragment;
    }
}

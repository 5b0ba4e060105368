/*
 * Input-complete listener type for SmsCodeEditText that keeps the given SmsCodeFragment in host.
 */
package app.account.register;

import com.welvavia.crm.views.smscode.SmsCodeEditText;

public final class VerifyCodeCallback implements SmsCodeEditText.OnInputCompleteListener {
    public final SmsCodeFragment host;

    public VerifyCodeCallback(SmsCodeFragment smsCodeFragment) {
        this.host = smsCodeFragment;
    }
}

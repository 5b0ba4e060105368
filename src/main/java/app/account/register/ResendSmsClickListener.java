/*
 * Resends the SMS code for the owning SmsCodeFragment by calling its presenter with type 2, the
 * owner's account and its area number.
 */
package app.account.register;

import android.view.View;

import app.cache.DebouncedClickListener;

public class ResendSmsClickListener extends DebouncedClickListener {

    public final SmsCodeFragment owner;

    public ResendSmsClickListener(SmsCodeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSingleClick(View v) {
        owner.presenter.requestCaptcha(2, owner.account, owner.areaNumber);
    }

}

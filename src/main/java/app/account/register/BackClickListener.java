/*
 * Click listener that passes a tap to the back handling of the activity that hosts the given
 * SmsCodeFragment.
 */
package app.account.register;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class BackClickListener implements View.OnClickListener {
    public final SmsCodeFragment fragment;

    @Override
    public final void onClick(View view) {
        Fragment smsCodeFragment = this.fragment;
        // getActivity() is null once the fragment is detached, so a late tap is ignored instead of
        // crashing.
        if (smsCodeFragment.getActivity() != null) {
            smsCodeFragment.getActivity().onBackPressed();
        }
    }

    public BackClickListener(SmsCodeFragment smsCodeFragment) {
        this.fragment = smsCodeFragment;
    }
}

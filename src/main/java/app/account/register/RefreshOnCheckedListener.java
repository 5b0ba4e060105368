/*
 * Re-evaluates RegisterFragment's next-button state whenever a compound button's checked state
 * changes. The new checked value is not passed on, so the fragment reads the state itself.
 */
package app.account.register;

import android.widget.CompoundButton;

public final class RefreshOnCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final RegisterFragment host;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        RegisterFragment registerFragment = this.host;
        registerFragment.updateNextButtonState();
    }

    public RefreshOnCheckedListener(RegisterFragment registerFragment) {
        this.host = registerFragment;
    }
}

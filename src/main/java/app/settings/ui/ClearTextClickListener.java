/*
 * Click handler that empties the SSO login fragment's email input field when its view is tapped.
 */
package app.settings.ui;

import android.view.View;

public final class ClearTextClickListener implements View.OnClickListener {
    public final SsoLoginFragment owner;

    public ClearTextClickListener(SsoLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.emailInput.setText("");
    }
}

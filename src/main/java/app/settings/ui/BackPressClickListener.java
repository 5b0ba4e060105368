/*
 * Click handler that routes a tap to the SSO login fragment's activity as a back press, and does
 * nothing while the fragment has no activity.
 */
package app.settings.ui;

import android.view.View;

public final class BackPressClickListener implements View.OnClickListener {
    public final SsoLoginFragment owner;

    public BackPressClickListener(SsoLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if(owner.getActivity()!=null){
            owner.getActivity().onBackPressed();
        }
    }
}

/*
 * Click handler that calls FgtActivity.startFreeFragment with the value 8 from the account
 * fragment's activity.
 */
package app.settings.ui;

import android.view.View;

import com.welvavia.crm.base.FgtActivity;

public final class OpenPageClickListener implements View.OnClickListener {
    public final AccountFragment owner;

    public OpenPageClickListener(AccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        FgtActivity.startFreeFragment(owner.activity, 8);
    }
}

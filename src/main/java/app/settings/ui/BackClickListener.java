/*
 * Click handler that closes the activity hosting the owning account fragment when its view is
 * tapped.
 */
package app.settings.ui;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final AccountFragment owner;

    public BackClickListener(AccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.finish();
    }
}

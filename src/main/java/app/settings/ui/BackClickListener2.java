/*
 * Click handler that closes the activity hosting the owning avatar fragment when its view is
 * tapped.
 */
package app.settings.ui;

import android.view.View;

public final class BackClickListener2 implements View.OnClickListener {
    public final AvatarFragment owner;

    public BackClickListener2(AvatarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.finish();
    }
}

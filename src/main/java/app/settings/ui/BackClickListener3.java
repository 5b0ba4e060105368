/*
 * Click handler that finishes the activity held by the given ContactUsFragment's activity field
 * when the view is tapped.
 */
package app.settings.ui;

import android.view.View;

public final class BackClickListener3 implements View.OnClickListener {
    public final ContactUsFragment activity;

    public BackClickListener3(ContactUsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.activity.finish();
    }
}

/*
 * Closes the host activity of a ParentMonitorFragment through its activity field, dismissing the
 * whole screen.
 */
package app.settings.ui;

import android.view.View;

public final class ActivityBackClickListener implements View.OnClickListener {

    public final ParentMonitorFragment activity;

    public ActivityBackClickListener(ParentMonitorFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.activity.finish();
    }
}

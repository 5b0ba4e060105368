/*
 * Click listener that finishes the activity held in the given HealthFragment's activity field.
 */
package app.settings.ui;

import android.view.View;

public final class CloseFinishListener implements View.OnClickListener {

    public final HealthFragment fragment;

    public CloseFinishListener(HealthFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View view) {
        fragment.activity.finish();
    }
}

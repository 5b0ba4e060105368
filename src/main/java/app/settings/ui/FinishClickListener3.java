package app.settings.ui;

import android.view.View;

/**
 * Tap handler that finishes the activity hosting the SystemSettingsFragment.
 */
public final class FinishClickListener3 implements View.OnClickListener {
    public final SystemSettingsFragment fragment;

    public FinishClickListener3(SystemSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.activity.finish();
    }
}

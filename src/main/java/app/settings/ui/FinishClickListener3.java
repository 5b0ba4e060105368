package app.settings.ui;

import android.view.View;

/**
 * Tap handler that finishes the activity hosting the FragmentOwner.
 */
public final class FinishClickListener3 implements View.OnClickListener {
    public final FragmentOwner fragment;

    public FinishClickListener3(FragmentOwner fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.activity.finish();
    }
}

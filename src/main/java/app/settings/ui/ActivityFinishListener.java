/*
 * Click listener that finishes whatever activity currently hosts the given SsoFragment.
 */
package app.settings.ui;

import android.view.View;

public final class ActivityFinishListener implements View.OnClickListener {

    public final SsoFragment fragment;

    public ActivityFinishListener(SsoFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View view) {
        fragment.getActivity().finish();
    }
}

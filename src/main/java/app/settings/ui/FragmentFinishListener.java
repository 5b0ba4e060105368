/*
 * Click listener that finishes the activity stored in the given AboutFragment.
 */
package app.settings.ui;

import android.view.View;

public final class FragmentFinishListener implements View.OnClickListener {

    public final AboutFragment fragment;

    public FragmentFinishListener(AboutFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View view) {
        fragment.activity.finish();
    }
}

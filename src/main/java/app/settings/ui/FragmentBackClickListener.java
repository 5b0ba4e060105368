/*
 * Finishes the host activity of a WebViewFragment; getActivity is null once the fragment is
 * detached, so this relies on the fragment still being attached.
 */
package app.settings.ui;

import android.view.View;

public final class FragmentBackClickListener implements View.OnClickListener {

    public final WebViewFragment fragment;

    public FragmentBackClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.getActivity().finish();
    }
}

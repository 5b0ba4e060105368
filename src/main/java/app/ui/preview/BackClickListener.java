/*
 * Click handler for the preview screen's back button: each click finishes the activity held by the
 * fragment given at construction.
 */
package app.ui.preview;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {

    public final ImagePreviewFragment fragment;

    public BackClickListener(ImagePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.finish();
    }
}

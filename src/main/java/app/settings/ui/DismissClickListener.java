/*
 * Closes the UnregisterFragment's confirm dialog on click, and does nothing else.
 */
package app.settings.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public DismissClickListener(UnregisterFragment u) {fragment=u;}

    @Override
    public final void onClick(View v) {
       fragment.confirmDialog.dismiss();
    }
    public final UnregisterFragment fragment;
}

/*
 * Finishes the activity held by a BrandMonitorFragment when clicked, closing the whole screen.
 */
package app.settings.ui;

import android.view.View;

public final class CancelFinishClickListener implements View.OnClickListener {

    public final BrandMonitorFragment dialog;

    public CancelFinishClickListener(BrandMonitorFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.activity.finish();
    }
}

/*
 * Closes the given UpdateDialog whenever the view it is attached to is clicked.
 */
package app.cache;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final UpdateDialog dialog;

    public DismissClickListener(UpdateDialog updateDialog) {
        this.dialog = updateDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}

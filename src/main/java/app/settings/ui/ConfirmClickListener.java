/*
 * Closes the confirm dialog on every click, and only calls the presenter's getCourseList(false, 1)
 * when the agreement box is checked.
 */
package app.settings.ui;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener{
    public ConfirmClickListener(UnregisterFragment p) {
        fragment = p;
    }
    public final UnregisterFragment fragment;

    @Override
    public final void onClick(View v) {
        fragment.confirmDialog.dismiss();
        if (fragment.agreeCheckBox.isChecked()) {
            fragment.unregisterCallbackPresenter.getCourseList(false, 1);
        }
    }
}

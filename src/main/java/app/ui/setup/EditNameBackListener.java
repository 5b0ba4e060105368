/*
 * Click listener that calls finish on the EditNameActivity it was built with, whichever view was
 * clicked.
 */
package app.ui.setup;

import android.view.View;

import com.welvavia.crm.ui.activity.EditNameActivity;

public class EditNameBackListener implements View.OnClickListener {
    private final EditNameActivity activity;

    public EditNameBackListener(EditNameActivity editNameActivity) {
        this.activity = editNameActivity;
    }


    public void onClick(View view) {
        activity.finish();
    }
}

/*
 * Click listener that empties the ForceEditNameActivity's name field by setting its text to "",
 * whichever view was clicked.
 */
package app.ui.setup;

import android.view.View;

import com.welvavia.crm.ui.activity.ForceEditNameActivity;

public class ForceEditNameClearListener implements View.OnClickListener {
    private final ForceEditNameActivity activity;


    public ForceEditNameClearListener(ForceEditNameActivity forceEditNameActivity) {
        this.activity = forceEditNameActivity;
    }


    public void onClick(View view) {
        this.activity.nameEdit.setText("");
    }
}

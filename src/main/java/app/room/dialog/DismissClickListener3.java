/*
 * Click handler that dismisses the given TwoButtonDialog and serves as its default cancel action.
 */
package app.room.dialog;

import android.view.View;

public class DismissClickListener3 implements View.OnClickListener {
    public final TwoButtonDialog dialog;

    public DismissClickListener3(TwoButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Click listener that dismisses the CoursewareManagerDialog passed to its constructor whenever its
 * view is clicked.
 */
package app.room.dialog;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final CoursewareManagerDialog dialog;

    public DialogDismissListener(CoursewareManagerDialog coursewareManagerDialog) {
        this.dialog = coursewareManagerDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}

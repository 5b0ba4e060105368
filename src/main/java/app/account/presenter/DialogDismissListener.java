/*
 * Click listener that only dismisses its dialog; CoursePresenter.enterCourse sets it as the
 * confirm action of the low-storage dialog.
 */
package app.account.presenter;

import android.view.View;

import app.room.dialog.TwoButtonDialog;

/**
 * 取消继续加入课堂的弹框
 */
public class DialogDismissListener implements View.OnClickListener {

    public final TwoButtonDialog dialog;

    public DialogDismissListener(CoursePresenter presenter, TwoButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

/*
 * Hides the title bar and the operation bar together, each with its own hide animation, and only
 * while the title bar is visible, so a repeated call does nothing.
 */
package app.classroom;

import android.view.View;

import app.room.message.callback.Action;

public class HideBothCallback implements Action {
    public final ClassRoomView view;

    public HideBothCallback(ClassRoomView view) {
        this.view = view;
    }

    @Override
    public void call() {
        if ((view.titleLayout.getVisibility() == View.VISIBLE)) {
            view.titleLayout.setVisibility(View.GONE);
            view.titleLayout.startAnimation(view.topHideAnim);
            view.opLayout.setVisibility(View.GONE);
            view.opLayout.startAnimation(view.bottomHideAnim);
        }
    }
}

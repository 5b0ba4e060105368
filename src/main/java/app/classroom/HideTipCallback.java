/*
 * Hides only the page's title bar with its top hide animation, and does nothing when the bar is
 * not currently visible.
 */
package app.classroom;

import android.view.View;

import app.room.message.callback.Action;

public class HideTipCallback implements Action {
    public final ClassRoomPage page;

    public HideTipCallback(ClassRoomPage page) {
        this.page = page;
    }

    @Override
    public void call() {
        if (page.titleLayout.getVisibility() == View.VISIBLE) {
            page.titleLayout.setVisibility(View.GONE);
            page.titleLayout.startAnimation(page.topHideAnim);
        }
    }
}
